// Stand-in for Fabric Loader's ClientModInitializer: plain behaviour for this mod's code, not the real class.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
