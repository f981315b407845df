// Stand-in for Minecraft's HoverEvent (intermediary class_2568), which no registry here serves. Its
// constructor is the (HoverEvent$Action, Object) shape that MinecraftCompat looks up by reflection.
package net.minecraft;

import net.minecraft.text.HoverEvent;

public class class_2568 {
    private final HoverEvent.Action action;
    private final Object value;

    public class_2568(HoverEvent.Action action, Object value) {
        this.action = action;
        this.value = value;
    }
}
