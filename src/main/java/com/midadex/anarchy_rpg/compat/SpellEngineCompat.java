package com.midadex.anarchy_rpg.compat;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.magic.MagicBackend;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Optional Spell Engine integration. The implementation is loaded reflectively so this class references nothing from
 * Spell Engine; when the mod is absent or the implementation fails to load, {@link #NONE} is used.
 */
public final class SpellEngineCompat {

	/**
	 * Probed as a resource path, so the check never loads a Spell Engine class.
	 */
	static final String PROBE = "net/spell_engine/api/spell/Spell.class";
	private static final String IMPL = "com.midadex.anarchy_rpg.compat.spellengine.SpellEngineContent";

	private static Boolean present;
	private static Hooks hooks;

	private SpellEngineCompat() {}

	public static boolean isPresent() {
		// null means not yet probed. The result is cached for the rest of the run.
		if (present == null) {
			present = SpellEngineCompat.class.getClassLoader().getResource(PROBE) != null;
		}
		return present;
	}

	/** The loaded hooks, cached; {@link #NONE} when Spell Engine is absent. */
	public static Hooks hooks() {
		if (hooks == null) {
			// A failed load caches NONE, so loading is not retried.
			hooks = isPresent()
				? load(IMPL, Hooks.class, NONE)
				: NONE;
		}
		return hooks;
	}

	/** Instantiates {@code className} by its no-arg constructor, or logs and returns {@code fallback} if that fails. */
	static <T> T load(String className, Class<T> type, T fallback) {
		try {
			// Throwable is caught so that linkage errors from missing classes, and a failed cast,
			// also fall back.
			return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
		} catch (Throwable t) {
			RPGMinibosses.LOGGER.error("[{}] Spell Engine is installed but {} failed to load; its content is disabled",
				"anarchy_rpg", className, t);
			return fallback;
		}
	}

	public static final Hooks NONE = new Hooks() {
		@Override
		public void initConfig() {
		}

		@Override
		public void init() {
		}

		@Override
		public void declareEntities() {
		}

		@Override
		public void registerEntities() {
		}

		@Override
		public void declareEffects() {
		}

		@Override
		public void registerSummonItems() {
		}

		@Override
		public void registerEquipment() {
		}

		@Override
		public void onGeminiUberDeath(LivingEntity gemini, ServerLevel world) {
		}

		@Override
		@Nullable
		public MagicBackend magicBackend() {
			// null means no magic backend is offered.
			return null;
		}
	};

	public interface Hooks {

		void initConfig();

		void init();

		void declareEntities();

		void registerEntities();

		void declareEffects();

		void registerSummonItems();

		void registerEquipment();

		void onGeminiUberDeath(LivingEntity gemini, ServerLevel world);

		@Nullable
		MagicBackend magicBackend();
	}
}
