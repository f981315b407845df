// Stand-in, which no registry here serves: the named ClickEvent$Action that MinecraftCompat finds by
// reflection; the event itself is class_2558.
package net.minecraft.text;

public final class ClickEvent {
    private ClickEvent() {
    }

    public enum Action {
        RUN_COMMAND("run"),
        SUGGEST_COMMAND("suggest");

        public final String word;

        Action(String word) {
            this.word = word;
        }
    }
}
