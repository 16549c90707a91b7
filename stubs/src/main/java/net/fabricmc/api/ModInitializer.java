// Stand-in for Fabric Loader's ModInitializer: plain behaviour for this mod's code, not the real class.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
