// Stand-in for Minecraft's BannerPattern: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;

public record BannerPattern(ResourceLocation assetId, String translationKey) {
}
