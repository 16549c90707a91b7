// Stand-in for Minecraft's PlayerSkin: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
}
