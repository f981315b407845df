// Stand-in for Minecraft's ItemStack (intermediary class_1799), which no registry here serves.
package net.minecraft;

public class class_1799 {
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() {
        return item == null || count <= 0;
    }

    /** getItem */
    public class_1792 method_7909() {
        return item;
    }

    /** getCount */
    public int method_7947() {
        return count;
    }

    /** getName: the item's id path, as the stand-in has no item names. */
    public class_2561 method_7964() {
        return class_2561.method_43470(item.id.method_12832());
    }

    /** decrement */
    public void method_7934(int amount) {
        count -= amount;
    }
}
