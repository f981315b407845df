// Stand-in for Minecraft's Item (intermediary class_1792), which no registry here serves: the stand-in
// server has no item list, so an item is made from any id the console names and keeps that id.
package net.minecraft;

public class class_1792 {
    final class_2960 id;

    public class_1792(class_2960 id) {
        this.id = id;
    }
}
