/*
 * Turns a faction flag's base dye, pattern dye and banner pattern into one int and back, looking
 * the pattern up in the banner-pattern registry in both directions.
 */
package com.midadex.anarchy_rpg.faction;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

/**
 * Packs a {@link FactionFlag} into an int. Bits 0-3 base color, bits 4-7 pattern color, bits 8+ pattern registry
 * id + 1 (0 means no pattern).
 */
public final class PackedFlag {

	public static final int NONE = -1;

	private PackedFlag() {
	}

	public static int pack(FactionFlag flag, RegistryAccess registries) {
		Registry<BannerPattern> patterns = registries.registryOrThrow(Registries.BANNER_PATTERN);
		BannerPattern pattern = patterns.get(ResourceKey.create(Registries.BANNER_PATTERN, flag.pattern()));
		// A pattern key that is not in the registry becomes -1, so the stored field is 0 and
		// decoding yields no layers.
		int rawId = pattern == null ? -1 : patterns.getId(pattern);
		// Example: base id 14, pattern color id 0 and raw id 3 pack to 14 | 0 << 4 | 4 << 8 =
		// 1038.
		return flag.base().getId() & 0xF | (flag.patternColor().getId() & 0xF) << 4 | (rawId + 1) << 8;
	}

	public static DyeColor base(int packed) {
		return DyeColor.byId(packed & 0xF);
	}

	public static BannerPatternLayers patterns(int packed, RegistryAccess registries) {
		// Unsigned shift keeps the field non-negative, so 1038 gives 4 - 1 = 3, and a stored 0
		// gives -1, which returns empty.
		int rawId = (packed >>> 8) - 1;
		if (rawId < 0) {
			return BannerPatternLayers.EMPTY;
		}
		DyeColor color = DyeColor.byId(packed >>> 4 & 0xF);
		// An id the registry no longer holds also falls back to empty layers instead of failing.
		return registries.registryOrThrow(Registries.BANNER_PATTERN).getHolder(rawId)
				.map(pattern -> new BannerPatternLayers.Builder().add(pattern, color).build())
				.orElse(BannerPatternLayers.EMPTY);
	}
}
