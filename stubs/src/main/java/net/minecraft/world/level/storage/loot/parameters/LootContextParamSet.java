// Stand-in for Minecraft's LootContextParamSet: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public record LootContextParamSet(Set<LootContextParam<?>> required) {
}
