// Stand-in for Minecraft's HoverEvent (intermediary class_2568), which no registry here serves. Its
// constructor is the (HoverEvent$Action, Object) shape that MinecraftCompat looks up by reflection. The
// stand-in console shows no hover text, so none is kept.
package net.minecraft;

import net.minecraft.text.HoverEvent;

public class class_2568 {
    public class_2568(HoverEvent.Action action, Object value) {
    }
}
