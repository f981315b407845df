// Stand-in for Fabric Loader's ModInitializer, which no registry here serves: the "main" entrypoint
// that the stand-in server (net.minecraft.server.Main) creates from fabric.mod.json.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
