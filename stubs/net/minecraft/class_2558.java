// Stand-in for Minecraft's ClickEvent (intermediary class_2558), which no registry here serves. Its
// constructor is the (ClickEvent$Action, String) shape that MinecraftCompat looks up by reflection.
package net.minecraft;

import net.minecraft.text.ClickEvent;

public class class_2558 {
    private final ClickEvent.Action action;
    private final String value;

    public class_2558(ClickEvent.Action action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public String toString() {
        return action.word + " " + value;
    }
}
