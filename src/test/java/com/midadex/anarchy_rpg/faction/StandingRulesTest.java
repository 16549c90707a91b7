/*
 * Checks how a player's standing becomes a Disposition. It tests the threshold ladder in
 * Disposition.ofStanding, how Factions.recordDeed spreads a deed to the other guilds by their
 * relation and clamps at standingMin, and how anger, being forsaken and having an owner override
 * the ladder in Factions.disposition. One host serves every test, and both world tests spawn at
 * the same spot.
 */
package com.midadex.anarchy_rpg.faction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;

import example.ExampleHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StandingRulesTest {
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(false);
    }

    private MinibossEntity spawn(String type) {
        String line = host.run("spawn anarchy_rpg:" + type + " 4 64 4").getFirst();
        return (MinibossEntity) host.entity(line.substring(line.lastIndexOf(' ') + 1));
    }

    @Test
    void standingLadderPicksTheLowerBandFirst() {
        // By the asserts: below -50 is hostile, -50 up to under -10 is wary, -10 through 25 is
        // neutral, above 25 is friendly and above 75 is devoted.
        StandingThresholds t = new StandingThresholds(-50, -10, 25, 75);
        assertEquals(Disposition.HOSTILE, Disposition.ofStanding(-51, t));
        assertEquals(Disposition.WARY, Disposition.ofStanding(-50, t));
        assertEquals(Disposition.NEUTRAL, Disposition.ofStanding(-10, t));
        assertEquals(Disposition.NEUTRAL, Disposition.ofStanding(25, t));
        assertEquals(Disposition.FRIENDLY, Disposition.ofStanding(26, t));
        assertEquals(Disposition.DEVOTED, Disposition.ofStanding(76, t));
        // Overlapping bands resolve to the lower one.
        assertEquals(Disposition.HOSTILE, Disposition.ofStanding(0, new StandingThresholds(10, 20, -5, -1)));
    }

    @Test
    void aDeedSpreadsToTheOtherGuildsByTheirRelationAndIsClamped() {
        MinibossEntity npc = spawn("juggernaut");
        FactionSlot own = Factions.factionOf(npc);
        FactionRoster roster = FactionState.roster(host.server);
        StandingLedger ledger = StandingLedger.get(host.server);
        Factions.recordDeed(npc, host.player, StandingCause.KILLED_MEMBER, -40);
        for (FactionSlot slot : FactionSlot.values()) {
            // Other guilds get -40 times their propagation, with the int cast truncating toward
            // zero; for example, a propagation of 0.33 gives -13.2, which becomes -13.
            int expected = slot == own ? -40 : (int) (-40 * roster.between(own, slot).propagation());
            assertEquals(expected, ledger.get(host.player.getUUID(), slot), slot.name());
        }
        Factions.recordDeed(npc, host.player, StandingCause.KILLED_MEMBER, -400);
        // A further -400 would pass the floor, so own standing rests at config.standingMin and the
        // NPC turns hostile.
        assertEquals(RPGMinibossesEntities.config.standingMin, ledger.get(host.player.getUUID(), own));
        assertEquals(Disposition.HOSTILE, Factions.disposition(npc, host.player));
    }

    @Test
    void ownersForsakenAndAngerOverrideTheLadder() {
        MinibossEntity npc = spawn("templar");
        npc.setPersistentAngerTarget(host.player.getUUID());
        // While anger time remains, the NPC is hostile whatever the standing.
        npc.setRemainingPersistentAngerTime(100);
        assertEquals(Disposition.HOSTILE, Factions.disposition(npc, host.player));
        npc.setRemainingPersistentAngerTime(0);
        // A forsaken NPC has no guild and is hostile.
        npc.setForsaken(true);
        assertNull(Factions.factionOf(npc));
        assertEquals(Disposition.HOSTILE, Factions.disposition(npc, host.player));
        // Ownership wins over being forsaken: to its owner the NPC is devoted.
        npc.setOwnerUuid(host.player.getUUID());
        assertEquals(Disposition.DEVOTED, Factions.disposition(npc, host.player));
    }
}
