// Stand-in for Minecraft's scoreboard Team (intermediary class_268), which no registry here serves.
// toString() is how the stand-in console shows it.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_268 {
    final String name;
    final Set<String> players = new HashSet<>();
    private class_124 color = class_124.field_1070;
    private class_2561 prefix = class_2561.method_43470("");
    private boolean friendlyFire = true;

    class_268(String name) {
        this.name = name;
    }

    /** setColor */
    public void method_1141(class_124 color) {
        this.color = color;
    }

    /** setPrefix */
    public void method_1138(class_2561 prefix) {
        this.prefix = prefix;
    }

    /** setFriendlyFireAllowed */
    public void method_1135(boolean friendlyFire) {
        this.friendlyFire = friendlyFire;
    }

    /** getPlayerList */
    public Set<String> method_1204() {
        return players;
    }

    @Override
    public String toString() {
        return name + " prefix \"" + prefix.getString() + "\" colour " + color.method_537() + " friendly fire " + (friendlyFire ? "on" : "off");
    }
}
