/*
 * Exposes a static register entry point whose body performs no actions.
 */
package com.midadex.anarchy_rpg.loot;

public class ModLoot {
	public static void register() {
	}
}
