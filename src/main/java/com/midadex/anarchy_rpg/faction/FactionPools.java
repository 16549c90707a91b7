package com.midadex.anarchy_rpg.faction;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.Reader;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.DyeColor;

/**
 * The pools the three guilds are seeded from, overridable through the
 * resource {@link #RESOURCE}.
 *
 * <h3>File format</h3>
 * <pre>{@code
 * {
 *   "names":   ["faction.anarchy_rpg.name.ashen_road", ...],
 *   "colors":  ["red", "blue", ...],
 *   "patterns": ["minecraft:cross", ...],
 *   "relation_weights": { "allied": 1, "neutral": 3, "rival": 3, "at_war": 2 }
 * }
 * }</pre>
 *
 * <p>Names are translation keys. A file that cannot be read, or that cannot
 * roll three distinct guilds, falls back to the built-in pools wholesale.
 */
public record FactionPools(List<String> names, List<DyeColor> colors, List<ResourceLocation> patterns,
						   Map<FactionRelation, Integer> relationWeights) {

	/** Resource id of the override file. */
	public static final ResourceLocation RESOURCE = RPGMinibosses.id("faction_pool.json");

	private static String nameKey(String path) {
		return "faction.anarchy_rpg.name." + path;
	}

	/**
	 * An unknown key such as "friendly" makes valueOf throw out of the codec. reload catches it
	 * and falls back to DEFAULT.
	 */
	private static final Codec<FactionRelation> RELATION_CODEC = Codec.STRING.xmap(
			name -> FactionRelation.valueOf(name.toUpperCase(Locale.ROOT)),
			relation -> relation.name().toLowerCase(Locale.ROOT));

	/**
	 * All four fields are required. When a missing field leaves no result, reload treats it as
	 * unusable and falls back to DEFAULT.
	 */
	public static final Codec<FactionPools> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.listOf().fieldOf("names").forGetter(FactionPools::names),
			DyeColor.CODEC.listOf().fieldOf("colors").forGetter(FactionPools::colors),
			ResourceLocation.CODEC.listOf().fieldOf("patterns").forGetter(FactionPools::patterns),
			Codec.unboundedMap(RELATION_CODEC, Codec.INT).fieldOf("relation_weights")
					.forGetter(FactionPools::relationWeights)
	).apply(instance, FactionPools::new));

	/** The built-in pools — ten names, eight colours, eight stock patterns. */
	public static final FactionPools DEFAULT = new FactionPools(
			List.of(nameKey("ashen_road"), nameKey("free_blades"), nameKey("oathbound"), nameKey("last_lantern"),
					nameKey("broken_spear"), nameKey("wayfarers"), nameKey("ironbound"), nameKey("thornmarch"),
					nameKey("quiet_hand"), nameKey("open_gate")),
			List.of(DyeColor.RED, DyeColor.BLUE, DyeColor.GREEN, DyeColor.YELLOW,
					DyeColor.PURPLE, DyeColor.ORANGE, DyeColor.CYAN, DyeColor.BLACK),
			List.of(ResourceLocation.withDefaultNamespace("stripe_center"),
					ResourceLocation.withDefaultNamespace("cross"),
					ResourceLocation.withDefaultNamespace("border"),
					ResourceLocation.withDefaultNamespace("triangle_top"),
					ResourceLocation.withDefaultNamespace("circle"),
					ResourceLocation.withDefaultNamespace("rhombus"),
					ResourceLocation.withDefaultNamespace("half_horizontal"),
					ResourceLocation.withDefaultNamespace("stripe_downright")),
			new EnumMap<>(Map.of(FactionRelation.ALLIED, 1, FactionRelation.NEUTRAL, 3,
					FactionRelation.RIVAL, 3, FactionRelation.AT_WAR, 2)));

	/**
	 * volatile makes pools written by reload visible to any thread that later calls current().
	 */
	private static volatile FactionPools current = DEFAULT;

	/** The pools most recently loaded from the resource manager, or the built-in ones. */
	public static FactionPools current() {
		return current;
	}

	/** Whether these pools can fill every slot with a distinct name and colour and draw a relation. */
	public boolean usable() {
		// After de-duplication each slot takes a different name and colour, so three distinct
		// values of each are needed: ["a","a","b","c"] passes. Slots may share patterns, so one
		// pattern is enough. Negative weights count as zero when drawing.
		return names.stream().distinct().count() >= FactionSlot.values().length
				&& colors.stream().distinct().count() >= FactionSlot.values().length
				&& !patterns.isEmpty()
				&& relationWeights.values().stream().anyMatch(weight -> weight > 0);
	}

	/** Re-reads {@link #RESOURCE} from the resource manager. */
	public static void reload(ResourceManager manager) {
		// An absent file resets to DEFAULT, so removing the override on a later reload drops
		// earlier loaded pools.
		Optional<Resource> resource = manager.getResource(RESOURCE);
		if (resource.isEmpty()) {
			current = DEFAULT;
			return;
		}
		try (Reader reader = resource.get().openAsReader()) {
			// Malformed JSON throws from parseReader and lands in the catch below. A codec error
			// is logged, then handled as unusable.
			FactionPools parsed = CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader))
					.resultOrPartial(error -> RPGMinibosses.LOGGER.warn(
							"[{}] Bad {}: {}", "anarchy_rpg", RESOURCE, error))
					.orElse(null);
			if (parsed != null && parsed.usable()) {
				current = parsed;
			} else {
				// This warning also follows a failed parse, not only pools that parsed but are too
				// small.
				RPGMinibosses.LOGGER.warn("[{}] {} cannot roll three distinct guilds; using the built-in pools",
						"anarchy_rpg", RESOURCE);
				current = DEFAULT;
			}
		} catch (Exception e) {
			RPGMinibosses.LOGGER.warn("[{}] Could not read {}", "anarchy_rpg", RESOURCE, e);
			current = DEFAULT;
		}
	}
}
