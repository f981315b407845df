// Stand-in for Minecraft's EntityHitResult (intermediary class_3966), which no registry here serves: the
// type of AttackEntityCallback's hitResult, which the mod does not use.
package net.minecraft;

public class class_3966 {
}
