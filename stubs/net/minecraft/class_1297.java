// Stand-in for Minecraft's Entity (intermediary class_1297), which no registry here serves: in the
// stand-in server every entity is a player.
package net.minecraft;

public abstract class class_1297 {
}
