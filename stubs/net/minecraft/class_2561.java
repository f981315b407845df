// Stand-in for Minecraft's Text (intermediary class_2561), which no registry here serves.
package net.minecraft;

public interface class_2561 {
    /** literal */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** The plain text of this part and all that is appended to it. */
    String getString();
}
