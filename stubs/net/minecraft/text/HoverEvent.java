// Stand-in, which no registry here serves: the named HoverEvent$Action that MinecraftCompat finds by
// reflection; the event itself is class_2568.
package net.minecraft.text;

public final class HoverEvent {
    private HoverEvent() {
    }

    public enum Action {
        SHOW_TEXT
    }
}
