package com.midadex.anarchy_rpg.compat;

import com.midadex.anarchy_rpg.RPGMinibosses;

/**
 * Village structures (Structure Pool API) — how a wanted-poster house gets into villages. Loaded reflectively and only
 * when the API is present.
 */
@Deprecated
public final class StructurePoolCompat {

	/**
	 * Probed as a resource path, so the check never loads an API class.
	 */
	static final String PROBE = "net/fabric_extras/structure_pool/api/StructurePoolAPI.class";
	private static final String IMPL = "com.midadex.anarchy_rpg.compat.structurepool.VillagePosters";

	private static Boolean present;
	private static Hooks hooks;

	private StructurePoolCompat() {}

	public static boolean isPresent() {
		if (present == null) {
			present = StructurePoolCompat.class.getClassLoader().getResource(PROBE) != null;
		}
		return present;
	}

	/** No-op hooks when the API is absent. */
	public static Hooks hooks() {
		if (hooks == null) {
			hooks = isPresent()
				? SpellEngineCompat.load(IMPL, Hooks.class, NONE)
				: NONE;
			// Inside the null check, so this is logged only on the first call.
			if (!isPresent()) {
				RPGMinibosses.LOGGER.info("[{}] Structure Pool API not installed; villages get no wanted-poster house", "anarchy_rpg");
			}
		}
		return hooks;
	}

	private static final Hooks NONE = new Hooks() {
		@Override
		public void initConfig() {
		}

		@Override
		public void injectVillages() {
		}
	};

	public interface Hooks {

		void initConfig();

		void injectVillages();
	}
}
