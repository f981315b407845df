// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157), which no registry here serves:
// the type of CommandRegistrationCallback's registryAccess, which the mod does not use.
package net.minecraft;

public interface class_7157 {
}
