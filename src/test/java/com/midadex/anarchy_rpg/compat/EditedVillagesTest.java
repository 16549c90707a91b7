/*
 * Points the config directory at a fresh temporary folder and writes a villages.json that names
 * only the plains house pool, with weight 3 and limit 2. It then starts the host and checks that
 * the file replaced the defaults: plains takes its numbers and desert gets nothing.
 */
package com.midadex.anarchy_rpg.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabric_extras.structure_pool.api.StructurePoolAPI;

import org.junit.jupiter.api.Test;

class EditedVillagesTest {
    @Test
    void anEditedVillagesFileDecidesWherePostersGo() throws Exception {
        Path dir = Files.createTempDirectory("config");
        System.setProperty("config.dir", dir.toString());
        Files.createDirectories(dir.resolve("anarchy_rpg"));
        Files.writeString(dir.resolve("anarchy_rpg/villages.json"), """
                {"entries": [{"target_pool": "minecraft:village/plains/houses",
                  "structures": [{"id": "anarchy_rpg:village/generic/wanted", "weight": 3, "limit": 2}]}]}
                """);
        // The host starts only after the file is written, so this is the config it loads.
        ExampleHost.start(false);
        assertEquals(3, StructurePoolAPI.injected("minecraft:village/plains/houses").getFirst().weight);
        assertEquals(2, StructurePoolAPI.injected("minecraft:village/plains/houses").getFirst().limit);
        assertTrue(StructurePoolAPI.injected("minecraft:village/desert/houses").isEmpty());
    }
}
