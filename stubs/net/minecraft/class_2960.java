// Stand-in for Minecraft's Identifier (intermediary class_2960), which no registry here serves: only the
// path, which the mod reads.
package net.minecraft;

public class class_2960 {
    private final String path;

    public class_2960(String path) {
        this.path = path;
    }

    /** getPath */
    public String method_12832() {
        return path;
    }
}
