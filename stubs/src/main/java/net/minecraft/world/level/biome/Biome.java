// Stand-in for Minecraft's Biome: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.biome;

public class Biome {
    private final MobSpawnSettings mobSettings = new MobSpawnSettings();

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }
}
