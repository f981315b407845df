// Stand-in for Minecraft's Registries (intermediary class_7923), which no registry here serves.
package net.minecraft;

public final class class_7923 {
    /** ITEM */
    public static final class_7922 field_41178 = new class_7922();

    private class_7923() {
    }
}
