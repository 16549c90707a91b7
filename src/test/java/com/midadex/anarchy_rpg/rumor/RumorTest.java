/*
 * Tests rumor telling on one shared host. The dialogue option names a structure with a bearing and
 * a distance and spends a charge, is refused once charges run out, and leaves gossip about another
 * engaged player. A companion's kills credit it with charges. Disposition, offsets and distances
 * map to accuracy, bearing and band as the rules set. No method order is set, so the tests that
 * talk spawn fresh NPCs and clear told rumors where it matters.
 */
package com.midadex.anarchy_rpg.rumor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.faction.Disposition;
import com.mojang.authlib.GameProfile;

import example.ExampleHost;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RumorTest {
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(false);
    }

    private MinibossEntity spawn(String type, int x, int z) {
        String line = host.run("spawn anarchy_rpg:" + type + " " + x + " 64 " + z).getFirst();
        return (MinibossEntity) host.entity(line.substring(line.lastIndexOf(' ') + 1));
    }

    /**
     * Passes 3, the same number that spend and refill take in these tests.
     */
    private int charges(MinibossEntity npc) {
        return npc.getRumorCharges().current(3);
    }

    @Test
    void theRumorOptionTellsOfAStructureAndSpendsACharge() {
        // Clears what was already told, so the village counts as new to the player.
        host.run("/rpgminibosses rumors forget");
        host.run("structure minecraft:village_plains 300 -300");
        MinibossEntity npc = spawn("juggernaut", 0, 3);
        // Standing 100 with all three guilds makes the NPC friendly whatever guild it joined.
        host.run("/rpgminibosses guilds standing first 100");
        host.run("/rpgminibosses guilds standing second 100");
        host.run("/rpgminibosses guilds standing third 100");
        host.run("use " + npc.getId());
        assertTrue(host.run("screen").contains("(Heard any rumors?): 3 rumors to tell"));
        List<String> told = host.run("press Heard any rumors?");
        // A friendly NPC is precise and always truthful.
        assertTrue(told.contains("Juggernaut: They say there is a village plains to the northeast, some five hundred blocks away.")
                || told.contains("Juggernaut: A traveller spoke of a village plains; head northeast, some five hundred blocks."),
                told.toString());
        assertEquals(2, charges(npc));
        // The key carries 18,-19, the placement 300, -300 divided by 16 and rounded down (300 →
        // 18, −300 → −19).
        assertTrue(RumorState.get(host.server).alreadyTold(host.player.getUUID(), "structure:minecraft:village_plains@18,-19"));
        // Nothing else to tell: the reply says so and no charge is spent.
        host.run("press Heard any rumors?");
        // The refusal is read from the fifth screen line.
        assertEquals("\u201cCan't say I've heard anything.\u201d", host.run("screen").get(4));
        assertEquals(2, charges(npc));
    }

    @Test
    void theOptionIsRefusedWithItsReasonWhenNoChargeIsLeft() {
        MinibossEntity npc = spawn("templar", 3, 0);
        // Spends until spend reports false, so no charge is left.
        while (npc.getRumorCharges().spend(3)) {
        }
        host.run("use " + npc.getId());
        assertTrue(host.run("screen").contains("(Heard any rumors?) disabled: Nothing new to tell you today."));
        host.run("look " + npc.getId());
        assertEquals(List.of("Templar has 3 rumors again."), host.run("/rpgminibosses rumors refill"));
        assertEquals(3, charges(npc));
        host.run("look 1");
        assertEquals(List.of("No adventurer under the crosshair."), host.run("/rpgminibosses rumors refill"));
        host.run("close");
    }

    @Test
    void askingAboutAnEngagedPlayerLeavesThemGossip() {
        // A second player 200 blocks east, marked engaged, becomes the subject of the gossip.
        ServerPlayer other = new ServerPlayer(host.server, host.level, new GameProfile(UUID.randomUUID(), "Wanderer"));
        other.moveTo(200, 64, 0, 0, 0);
        host.server.getPlayerList().placeNewPlayer(other);
        RumorState.get(host.server).markEngaged(other.getUUID());
        host.run("/rpgminibosses rumors forget");
        host.run("/rpgminibosses rumors engage");
        MinibossEntity npc = spawn("trickster", -3, 0);
        // Refills first, so a charge is there to spend.
        npc.getRumorCharges().refill(3);
        host.run("use " + npc.getId());
        List<String> told = host.run("press Heard any rumors?");
        assertTrue(told.stream().anyMatch(line -> line.startsWith("Trickster: ") && line.contains("Wanderer")), told.toString());
        host.run("close");
        // The next conversation the wanderer opens carries the gossip.
        MinibossEntity near = spawn("juggernaut", 203, 0);
        assertTrue(com.midadex.anarchy_rpg.conversation.Conversations.tryOpen(near, other));
        host.run("tick 0");
        List<String> screen = host.run("screen");
        // The extra player is removed before the assertion, so it leaves the world even if the
        // check fails.
        host.server.getPlayerList().remove(other);
        assertTrue(screen.stream().anyMatch(line -> line.startsWith("Player of The ")), screen.toString());
    }

    @Test
    void aCompanionsKillCreditsItsRumorCharges() {
        MinibossEntity companion = spawn("juggernaut", 5, 5);
        companion.setOwnerUuid(host.player.getUUID());
        // Starts from zero charges; three kills at 10000 damage each must credit exactly one
        // charge.
        while (companion.getRumorCharges().spend(3)) {
        }
        for (int i = 0; i < 3; i++) {
            MinibossEntity foe = spawn("artillerist", 6, 6);
            foe.hurt(companion.damageSources().mobAttack(companion), 10000f);
        }
        assertEquals(1, charges(companion));
    }

    @Test
    void accuracyBearingAndDistanceFollowTheRules() {
        assertEquals(RumorAccuracy.PRECISE, RumorAccuracy.of(Disposition.FRIENDLY));
        assertEquals(RumorAccuracy.MOSTLY, RumorAccuracy.of(Disposition.NEUTRAL));
        assertEquals(RumorAccuracy.UNRELIABLE, RumorAccuracy.of(Disposition.WARY));
        // Positive z is south and positive x is east, so (10, −10) lies northeast.
        assertEquals(Bearing.SOUTH, Bearing.of(0, 10));
        assertEquals(Bearing.EAST, Bearing.of(10, 0));
        assertEquals(Bearing.NORTHEAST, Bearing.of(10, -10));
        assertEquals(Bearing.NORTHEAST, Bearing.NORTH_NORTHEAST.coarse());
        assertEquals(Bearing.NORTH, Bearing.NORTH_NORTHWEST.coarse());
        // The same 250 blocks gives FEW_HUNDRED with the flag set and NEAR without it.
        assertEquals(DistanceBand.FEW_HUNDRED, DistanceBand.of(250, true));
        assertEquals(DistanceBand.NEAR, DistanceBand.of(250, false));
        assertEquals(DistanceBand.FAR, DistanceBand.of(5000, false));
    }
}
