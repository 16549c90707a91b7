// Stand-in for Minecraft's BiomeSource: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;

public class BiomeSource {
    private final RegistryAccess registries;

    public BiomeSource(RegistryAccess registries) {
        this.registries = registries;
    }

    public Set<Holder<Biome>> possibleBiomes() {
        Set<Holder<Biome>> out = new LinkedHashSet<>();
        registries.registryOrThrow(Registries.BIOME).holders().forEach(out::add);
        return out;
    }
}
