/*
 * Starts one shared host with the flag set to true. It checks that registration works through the
 * NeoForge path as it does on Fabric, and that a camp's guild flag is drawn in the render stage
 * after entities.
 */
package com.midadex.anarchy_rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.faction.FactionState;
import com.midadex.anarchy_rpg.hub.HubAnchor;
import com.midadex.anarchy_rpg.hub.HubState;

import example.ExampleHost;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NeoForgeStartTest {
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(true);
    }

    @Test
    void neoForgeEntryPointRegistersOnItsRegisterEvents() {
        for (String boss : List.of("juggernaut", "templar", "trickster", "artillerist", "archmage_fire")) {
            assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(RPGMinibosses.id(boss)), boss);
        }
        for (String menu : List.of("exchange", "companion_storage", "companion_equipment", "paid_service")) {
            assertTrue(BuiltInRegistries.MENU.containsKey(RPGMinibosses.id(menu)), menu);
        }
        assertEquals(4, host.run("/rpgminibosses guilds").size());
        // The loader's helper answers through the mod's Platform.
        assertTrue(com.midadex.anarchy_rpg.platform.Platform.isModLoaded("anarchy_rpg"));
    }

    @Test
    void neoForgeDrawsACampsGuildFlagAboveItFromItsAfterEntitiesStage() {
        host.run("structure anarchy_rpg:camp 30 20");
        host.tick(301);
        // The camp's hub anchor is the first in HubState; its party's faction gives the flag whose
        // base name the frame line must show.
        HubAnchor anchor = HubState.get(host.level).anchors().values().iterator().next();
        String base = FactionState.roster(host.server).get(anchor.party().faction()).flag().base().getSerializedName();
        host.run("tp 0.5 64 20.5");
        host.tick(1);
        List<String> frame = host.run("frame");
        // The player stands 30 blocks west of the camp at 30.5, 20.5. The pattern needs the flag
        // at the camp's x and z, at a height from 70.0 to 79.9, above the camp.
        assertTrue(frame.stream().anyMatch(line -> line.matches("flag " + base + ", .* at 30\\.5, 7\\d\\.\\d, 20\\.5")), frame.toString());
    }
}
