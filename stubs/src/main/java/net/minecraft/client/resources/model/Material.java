// Stand-in for Minecraft's Material: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record Material(ResourceLocation atlas, ResourceLocation texture) {
}
