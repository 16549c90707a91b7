/*
 * Starts the host without Spell Engine and checks that the compat hooks fall back to the NONE
 * object with no magic backend. It also checks that each of five village house pools gets exactly
 * one injected structure, the wanted poster, with weight 10.
 */
package com.midadex.anarchy_rpg.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import example.ExampleHost;

import java.util.List;

import net.fabric_extras.structure_pool.api.StructurePoolAPI;
import net.fabric_extras.structure_pool.api.StructurePoolConfig;

import org.junit.jupiter.api.Test;

class CompatTest {
    @Test
    void withoutSpellEngineTheHooksDoNothingAndVillagesGetTheDefaultPosters() {
        ExampleHost.start(false);
        assertFalse(SpellEngineCompat.isPresent());
        assertSame(SpellEngineCompat.NONE, SpellEngineCompat.hooks());
        assertNull(SpellEngineCompat.hooks().magicBackend());
        for (String biome : List.of("desert", "savanna", "plains", "taiga", "snowy")) {
            // StructurePoolAPI.injected lists what the mod added to the named village pool.
            List<StructurePoolConfig.Entry.Structure> pool = StructurePoolAPI.injected("minecraft:village/" + biome + "/houses");
            assertEquals(1, pool.size(), biome);
            assertEquals("anarchy_rpg:village/generic/wanted", pool.getFirst().id);
            assertEquals(10, pool.getFirst().weight);
        }
    }
}
