// Stand-in for Minecraft's World (intermediary class_1937), which no registry here serves: the stand-in
// server's one world, which is never a client's.
package net.minecraft;

public class class_1937 {
    /** isClient */
    public boolean method_8608() {
        return false;
    }
}
