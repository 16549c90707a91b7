/*
 * Runs the guild chat commands on a host of its own and checks the text they print. It covers the
 * list of three guilds with their relations, the look report for the NPC under the crosshair, the
 * standing setter with its clamping and its refusal of an unknown guild, and how standing recovers
 * with game time. All four tests share the host, so standing set in one test remains for the
 * others.
 */
package com.midadex.anarchy_rpg.faction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GuildCommandsTest {
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(false);
    }

    @Test
    void guildsListsTheThreeGuildsAndTheirRelations() {
        List<String> out = host.run("/rpgminibosses guilds");
        // One line for each of the three guilds, then one line of relations.
        assertEquals(4, out.size());
        assertTrue(out.get(0).startsWith("first: The "), out.get(0));
        assertTrue(out.get(0).endsWith("standing 0 (NEUTRAL)"), out.get(0));
        assertTrue(out.get(3).startsWith("relations: first-second "), out.get(3));
    }

    @Test
    void lookReportsTheNpcUnderTheCrosshairAndRefusesWithNone() {
        // Aiming at id 1 finds no adventurer, so the look command refuses.
        host.run("look 1");
        assertEquals(List.of("No adventurer under the crosshair."), host.run("/rpgminibosses guilds look"));
        String spawned = host.run("spawn anarchy_rpg:templar 3 64 3").getFirst();
        host.run("look " + spawned.substring(spawned.lastIndexOf(' ') + 1));
        // "factions" is accepted as well as "guilds".
        String line = host.run("/rpgminibosses factions look").getFirst();
        assertTrue(line.startsWith("Templar — party "), line);
        assertTrue(line.matches("Templar — party [0-9a-f]{8}, The [A-Za-z ]+, regards you as [A-Z]+ \\(standing -?\\d+\\), "
                + "target none, last hit by nothing, anger 0"), line);
    }

    @Test
    void standingIsClampedAndABadGuildRefused() {
        // 900 is clamped to 100, and an upper-case guild name is accepted.
        assertEquals(List.of("Standing with second is now 100"), host.run("/rpgminibosses guilds standing SECOND 900"));
        assertEquals(List.of("Guild must be first, second or third."), host.run("/rpgminibosses guilds standing fourth 1"));
        assertTrue(host.run("/rpgminibosses guilds").get(1).endsWith("standing 100 (DEVOTED)"));
    }

    @Test
    void grievancesRecoverOverTimeButGoodWillDoesNot() {
        host.run("/rpgminibosses guilds standing third -30");
        host.run("/rpgminibosses guilds standing first 30");
        // The first check sets the clock; five points a day is one point each 4800 ticks after it.
        host.tick(1200 + 4800 * 2);
        List<String> out = host.run("/rpgminibosses guilds");
        assertTrue(out.get(2).contains("standing -28 "), out.get(2));
        assertTrue(out.get(0).contains("standing 30 "), out.get(0));
    }
}
