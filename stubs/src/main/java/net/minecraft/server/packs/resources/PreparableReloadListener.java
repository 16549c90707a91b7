// Stand-in for Minecraft's PreparableReloadListener: plain behaviour for this mod's code, not the real class.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
