// Stand-in for Minecraft's PlayerEntity (intermediary class_1657), which no registry here serves.
package net.minecraft;

public abstract class class_1657 extends class_1297 {
}
