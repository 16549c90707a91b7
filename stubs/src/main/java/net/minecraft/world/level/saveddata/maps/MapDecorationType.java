// Stand-in for Minecraft's MapDecorationType: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.ResourceLocation;

public record MapDecorationType(ResourceLocation assetId) {
}
