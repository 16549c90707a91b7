/*
 * Supplies the Spell Engine-backed content for the compat hooks: a shared item config, a custom
 * spell delivery that spawns a storm anchor, a death listener that strengthens nearby Magus Prime
 * bosses, loot pools and injectors for boss drops, the Lavos horn summon item, configured weapons
 * and armor, the magic backend, and scroll drops for uber Gemini deaths. The item config feeds
 * registerEquipment, so the weapons and armor sets read there are whatever itemConfig.value holds
 * at that moment. Loot injectors in registerEntities and the MODIFY_LOOT_TABLE listener both key
 * on loot table ids of the form anarchy_rpg:entities/<boss>.
 */
package com.midadex.anarchy_rpg.compat.spellengine;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.compat.SpellEngineCompat;
import com.midadex.anarchy_rpg.compat.spellengine.item.Armors;
import com.midadex.anarchy_rpg.compat.spellengine.item.SummonHorn;
import com.midadex.anarchy_rpg.compat.spellengine.magus.MagusPrimeEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.entity.StormAnchorEntity;
import com.midadex.anarchy_rpg.magic.MagicBackend;
import com.midadex.anarchy_rpg.platform.Platform;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.LootEvent;
import dev.architectury.registry.CreativeTabRegistry;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_5575;
import net.minecraft.class_6862;
import net.minecraft.class_7441;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_83;
import net.spell_engine.api.spell.event.SpellHandlers;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.item.ScrollItem;
import net.spell_engine.rpg_series.config.ConfigFile;
import net.spell_engine.rpg_series.config.LootDefaults;
import net.spell_engine.rpg_series.loot.LootConfig;
import net.tiny_config.ConfigManager;

/**
 * The Spell Engine-backed content for {@link SpellEngineCompat}. Loaded only behind
 * {@link SpellEngineCompat#isPresent()}.
 */
public final class SpellEngineContent implements SpellEngineCompat.Hooks {
	/**
	 * Stored as items_v2 under the anarchy_rpg config directory; init writes it back with save,
	 * and registerEquipment reads its weapons and armor sets.
	 */
	public static final ConfigManager<ConfigFile.Equipment> itemConfig = new ConfigManager<>(
			"items_v2",
			new ConfigFile.Equipment())
			.builder()
			.setDirectory("anarchy_rpg")
			.sanitize(true)
			.build();
	/**
	 * Stays null until registerSummonItems assigns it.
	 */
	public static class_1792 LAVOSHORN;

	@Override
	public void initConfig() {
		itemConfig.refresh();
	}

	@Override
	public void init() {
		// Ignores targets and position: the storm is placed at the caster and follows them because
		// it is player-centered. Its lifespan of 20 * 30 is 600 ticks, which is 30 seconds at 20
		// ticks per second. Returning true reports the delivery as handled.
		SpellHandlers.registerCustomDelivery(RPGMinibosses.id("summon_storm"),
				(world, spellRegistry, caster, targets, context, position) -> {
					StormAnchorEntity storm = new StormAnchorEntity(RPGMinibossesEntities.STORM_ANCHOR, world);
						storm.method_5814(caster.method_23317(), caster.method_23318(), caster.method_23321());
						storm.setOwnerEntity(caster);
						storm.setPlayerCentered(true);
						storm.setLifespan(20 * 30);
						world.method_8649(storm);

					return true;
				}
		);

		// Each player death near a Magus Prime stacks its attack speed bonus.
		EntityEvent.LIVING_DEATH.register((entity, source) -> {
			if (entity instanceof class_3222) {
				// Searches the dead player's bounding box grown by 64 blocks on each side, so
				// every Magus Prime in that range gains a stack.
				List<MagusPrimeEntity> nearbyMagus = entity.method_37908().method_18023(class_5575.method_31795(MagusPrimeEntity.class), entity.method_5829().method_1014(64.0), magus -> true);
				nearbyMagus.forEach(magus -> {
					magus.contemptFulfilledStacks++;
					class_1324 atkSpeed = magus.method_5996(class_5134.field_23723);
					if (atkSpeed != null) {
						// Removing the old modifier before adding keeps a single contempt modifier
						// per Magus; its amount is recomputed from the total stacks, e.g. 3 stacks
						// give 3 * 0.04 = 0.12.
						atkSpeed.method_6200(MagusPrimeEntity.CONTEMPT_ATKSPEED_ID);
						atkSpeed.method_26837(new class_1322(MagusPrimeEntity.CONTEMPT_ATKSPEED_ID, magus.contemptFulfilledStacks * 0.04, class_1322.class_1323.field_6331));
					}
				});
			}
			// Passing leaves the death itself and any other listeners unaffected.
			return EventResult.pass();
		});
		// compat loot pools for boss drops
		LootEvent.MODIFY_LOOT_TABLE.register((key, context, builtin) -> {
			// Only this mod's own loot tables get compat pools.
			if (!key.method_29177().method_12836().equals("anarchy_rpg")) {
				return;
			}
			String path = key.method_29177().method_12832();
			if (!path.startsWith("entities/")) return;
			// For example anarchy_rpg:entities/juggernaut yields juggernaut, which adds
			// compat/entities/juggernaut and, when extraspellattributes is loaded,
			// compat_esa/entities/juggernaut.
			String boss = path.substring("entities/".length());
			if (COMPAT_DROPS.contains(boss)) {
				context.addPool(compatPool("compat/entities/" + boss));
			}
			if (ESA_DROPS.contains(boss) && Platform.isModLoaded("extraspellattributes")) {
				context.addPool(compatPool("compat_esa/entities/" + boss));
			}
		});


		itemConfig.save();
	}

	/** Bosses whose loot tables get the extra pool from {@code compat/entities/}. */
	private static final Set<String> COMPAT_DROPS = Set.of(
			"archmage_fire", "gemini_alpha", "gemini_alpha_uber", "gemini_beta", "gemini_beta_uber",
			"juggernaut", "mercenary", "templar", "trickster"
	);
	/**
	 * Bosses whose loot tables also get the pool from {@code compat_esa/entities/} when Extra Spell
	 * Attributes is loaded.
	 */
	private static final Set<String> ESA_DROPS = Set.of("juggernaut", "trickster");

	/** A pool that rolls the loot table with the given id. */
	private static class_55.class_56 compatPool(String path) {
		// The referenced table id is namespaced through RPGMinibosses.id, so path
		// compat/entities/templar points at the mod's own table.
		return class_55.method_347()
				.method_351(class_83.method_428(class_5321.method_29179(class_7924.field_50079, RPGMinibosses.id(path))));
	}

	@Override
	public void declareEntities() {
		SpellEngineEntities.declare();
	}

	@Override
	public void registerEntities() {
		SpellEngineEntities.register();

		// Spawning bosses drop tier 1-2 weapons, the others tier 2-3.
		String W1 = "#rpg_series:loot_tier/tier_1_weapons";
        String W2 = "#rpg_series:loot_tier/tier_2_weapons";
        String W3 = "#rpg_series:loot_tier/tier_3_weapons";
        String A2 = "#rpg_series:loot_tier/tier_2_armors";
        String X2 = "#rpg_series:loot_tier/tier_2_accessories";
        String R2 = "#rpg_series:loot_tier/tier_2_relics";
		for (RPGMinibossesEntities.Entry entry : RPGMinibossesEntities.entries) {
			if (entry.shouldSpawn) {
				// The key matches the id the loot listener sees, e.g. an entry with id path
				// juggernaut gives anarchy_rpg:entities/juggernaut. Because this is a put, an
				// earlier injector under the same key is replaced.
				LootDefaults.itemLootConfig.injectors.put("anarchy_rpg:entities/" + entry.id.method_12832(),
						new LootConfig.Pool()
								.bonus_rolls(0.2F)
								.rolls(2.0)
								.add(W1, true, 3)
								.add(W2, true, 3)
								.add(A2, true, 2)
								.add(X2)
								.add(R2)
				);
			} else {
				LootDefaults.itemLootConfig.injectors.put("anarchy_rpg:entities/" + entry.id.method_12832(),
						new LootConfig.Pool()
								.bonus_rolls(0.2F)
								.rolls(2.0)
								.add(W2, true, 3)
								.add(W3, true, 3)
								.add(A2, true, 2)
								.add(X2)
								.add(R2)
				);
			}
		}
	}

	@Override
	public void declareEffects() {
		SpellEngineEffects.declare();
	}

	@Override
	public void registerSummonItems() {
		// Stack size and max damage are both 1. This reads
		// SpellEngineEntities.MAGUS_PRIME.entityType, so entities must already be registered when
		// this runs.
		LAVOSHORN = new SummonHorn<MagusPrimeEntity>(new class_1792.class_1793().method_7889(1).method_7895(1),
				SpellEngineEntities.MAGUS_PRIME.entityType, class_7441.field_39108);
		// Registered as lavos_horn under the mod's namespace and then appended to the mod's
		// creative tab.
		class_2378.method_10230((class_2378<class_1792>) class_7923.field_41178,
				RPGMinibosses.id("lavos_horn"), LAVOSHORN);
		CreativeTabRegistry.append(CreativeTabRegistry.defer(RPGMinibossesEntities.KEY),
				LAVOSHORN);

	}


	@Override
	public void registerEquipment() {
		// Weapons and armor sets come from the config loaded into itemConfig.
		Armors.register(itemConfig.value.weapons);
		Armors.registerArmors(itemConfig.value.armor_sets);
	}

	@Override
	public MagicBackend magicBackend() {
		return SpellPowerMagicBackend.INSTANCE;
	}

	@Override
	public void onGeminiUberDeath(class_1309 gemini, class_3218 serverWorld) {
		// Drop three scrolls of random spell_engine:treasure spells.
		class_1792 scrollItemType = (class_1792) class_7923.field_41178.method_10223(ScrollItem.ID);
		// Returning here also skips the deatomization scroll, since both drops need the scroll
		// item.
		if (scrollItemType == class_1802.field_8162) { // Air placeholder = unregistered
			return;
		}

		var allSpells = SpellRegistry.stream(serverWorld).toList();
		// Keeps only spells tagged spell_engine:treasure; with none tagged, the three-scroll loop
		// is skipped.
		var streamSpells = allSpells.stream().filter(spellReference ->
				spellReference.method_40220(
						class_6862.method_40092(SpellRegistry.KEY,class_2960.method_12829("spell_engine:treasure")))
		);
		allSpells = streamSpells.toList();
		if (!allSpells.isEmpty()) {
			// Draws are independent, so the same spell can drop more than once.
			for (int i = 0; i < 3; i++) {
				// The index is drawn from 0 up to size minus one, using the boss's own random
				// source.
				var entry = allSpells.get(gemini.method_59922().method_43048(allSpells.size()));
				var scroll = new class_1799(scrollItemType);
				ScrollItem.applySpell(scroll, entry, ScrollItem.resolveSpellPool(serverWorld, entry));
				gemini.method_5775(scroll);
			}
		}
		// One time in four, also drop a deatomization storm scroll.
		if (gemini.method_59922().method_43057() < 0.25f) {
			// If the anarchy_rpg:summon_deatomization_storm spell is not registered, ifPresent
			// drops nothing.
			SpellRegistry.from(serverWorld).method_55841(class_2960.method_60655("anarchy_rpg", "summon_deatomization_storm"))
					.ifPresent(entry -> {
						var stormScroll = new class_1799(scrollItemType);
						ScrollItem.applySpell(stormScroll, entry, ScrollItem.resolveSpellPool(serverWorld, entry));
						gemini.method_5775(stormScroll);
					});
		}
	}
}
