/*
 * Checks natural night spawning on a host of its own. It first runs 13000 ticks, then up to 40
 * rounds of 200 ticks each, listing nearby entities every round and keeping every line seen, until
 * one of Juggernaut, Templar, Trickster or Artillerist appears. The test fails if none appears or
 * if a Fire Archmage was seen at any point. Finally it aims at the wild NPC and checks that the
 * guild look report calls it forsaken, without a guild, and hostile to the player.
 */
package com.midadex.anarchy_rpg.entity;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class WildSpawnTest {
    @Test
    void atNightSpawningClassesComeOutForsakenAndHostileAndTheOthersNever() {
        ExampleHost host = ExampleHost.start(false);
        host.tick(13000);
        Set<String> seen = new LinkedHashSet<>();
        String wild = null;
        for (int i = 0; i < 40 && wild == null; i++) {
            host.tick(200);
            List<String> near = host.run("entities");
            seen.addAll(near);
            wild = near.stream().filter(l -> l.matches("\\d+: (Juggernaut|Templar|Trickster|Artillerist) at .*"))
                    .findFirst().orElse(null);
        }
        assertNotNull(wild, seen.toString());
        assertTrue(seen.stream().noneMatch(l -> l.contains("Fire Archmage")), seen.toString());
        // Entity lines read "<id>: <name> at ...", so the id is the text before the first colon.
        host.run("look " + wild.substring(0, wild.indexOf(':')));
        String look = host.run("/rpgminibosses guilds look").getFirst();
        assertTrue(look.contains(", no guild (forsaken), regards you as HOSTILE, "), look);
    }
}
