// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244), which no registry here
// serves: a connected player and the latency the console sets.
package net.minecraft;

public class class_3244 {
    /** player */
    public final class_3222 field_14140;
    private int latency;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    /** getLatency */
    public int method_52405() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }
}
