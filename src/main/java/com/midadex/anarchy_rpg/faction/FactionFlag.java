package com.midadex.anarchy_rpg.faction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;

/**
 * A guild's flag: a banner base colour, a banner pattern, and the pattern's
 * colour.
 *
 * @param base          the banner field's colour
 * @param pattern       a banner pattern id (e.g. {@code cross})
 * @param patternColor  the pattern's colour
 */
public record FactionFlag(DyeColor base, ResourceLocation pattern, DyeColor patternColor) {

	/**
	 * Either black or white, whichever contrasts with the base: light bases
	 * take black, all others white.
	 */
	public static DyeColor contrastFor(DyeColor base) {
		// Only these six colours take black. Every other DyeColor falls to white through default:
		// YELLOW gives BLACK, RED gives WHITE.
		return switch (base) {
			case WHITE, YELLOW, LIGHT_GRAY, LIME, LIGHT_BLUE, PINK -> DyeColor.BLACK;
			default -> DyeColor.WHITE;
		};
	}

	CompoundTag toNbt() {
		CompoundTag tag = new CompoundTag();
		tag.putString("Base", base.getSerializedName());
		// The full "namespace:path" string is stored so tryParse can restore it.
		tag.putString("Pattern", pattern.toString());
		tag.putString("PatternColor", patternColor.getSerializedName());
		return tag;
	}

	static FactionFlag fromNbt(CompoundTag tag) {
		// Unreadable fields fall back independently. Base becomes white, pattern colour becomes
		// the base's contrast (white gives black), and an unparsable pattern becomes
		// minecraft:border.
		DyeColor base = DyeColor.byName(tag.getString("Base"), DyeColor.WHITE);
		ResourceLocation pattern = ResourceLocation.tryParse(tag.getString("Pattern"));
		DyeColor patternColor = DyeColor.byName(tag.getString("PatternColor"), contrastFor(base));
		return new FactionFlag(base, pattern == null ? ResourceLocation.withDefaultNamespace("border") : pattern,
				patternColor);
	}
}
