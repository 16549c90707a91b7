// Stand-in for Minecraft's LootContextParam: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public record LootContextParam<T>(ResourceLocation name) {
}
