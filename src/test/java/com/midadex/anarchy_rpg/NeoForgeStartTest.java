package com.midadex.anarchy_rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

class NeoForgeStartTest {
    @Test
    void neoForgeEntryPointRegistersOnItsRegisterEvents() {
        ExampleHost host = ExampleHost.start(true);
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
}
