package com.midadex.anarchy_rpg.compat;

/**
 * Client wiring for Spell Engine; does nothing unless Spell Engine is present.
 */
public final class SpellEngineCompatClient {

	private static final String IMPL = "com.midadex.anarchy_rpg.compat.spellengine.SpellEngineContentClient";

	/** Implementation run early on the client, before {@link #IMPL}. */
	private static final String EARLY_IMPL = "com.midadex.anarchy_rpg.compat.spellengine.SpellEngineEntityRenderers";

	private SpellEngineCompatClient() {}

	/** Runs the early client implementation. Empty unless Spell Engine is present. */
	public static void earlyInit() {
		if (!SpellEngineCompat.isPresent()) {
			return;
		}
		SpellEngineCompat.load(EARLY_IMPL, Runnable.class, () -> {}).run();
	}

	/** Runs the client content implementation. Empty unless Spell Engine is present. */
	public static void init() {
		if (!SpellEngineCompat.isPresent()) {
			return;
		}
		SpellEngineCompat.load(IMPL, Runnable.class, () -> {}).run();
	}
}
