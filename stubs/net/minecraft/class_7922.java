// Stand-in for Minecraft's item registry (intermediary class_7922), which no registry here serves.
package net.minecraft;

public class class_7922 {
    /** getId */
    public class_2960 method_10221(class_1792 item) {
        return item.id;
    }
}
