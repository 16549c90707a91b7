/*
 * Exercises NPC combat behaviour on a host shared with CompanionTest, so that CompanionTest.hire
 * spawns into the same world. Before each test, standing with all three guilds is reset to 0 and
 * the player is moved to a fixed spot. Each test then spawns NPCs with the spawn command, advances
 * the world with host.tick and reads targets, positions, timers, block states, client FX requests
 * and the FX attachment list. Most tests discard what they spawned, and they use spread-out
 * coordinates so their NPCs stay apart.
 */
package com.midadex.anarchy_rpg.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.companion.CompanionTest;
import com.midadex.anarchy_rpg.entity.combat.geometry.Handedness;
import com.midadex.anarchy_rpg.entity.combat.geometry.SwingDynamics;
import com.midadex.anarchy_rpg.faction.FactionRelation;
import com.midadex.anarchy_rpg.faction.FactionSlot;
import com.midadex.anarchy_rpg.faction.FactionState;
import com.midadex.anarchy_rpg.faction.PartyMembership;

import dev.eann.atlasvfx.FxAttachments;

import example.ExampleHost;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BossAiTest {
    static ExampleHost host;

    @BeforeAll
    static void start() {
        // Also assigns the host to CompanionTest.host, so hire there works against this same
        // server.
        host = CompanionTest.host = ExampleHost.start(false);
    }

    @BeforeEach
    void fresh() {
        // Standing 0 with each guild gives a neutral start, so hostility set in one test does not
        // carry into the next.
        for (String guild : List.of("first", "second", "third")) {
            host.run("/rpgminibosses guilds standing " + guild + " 0");
        }
        host.run("tp 0.5 64 0.5");
    }

    private static MinibossEntity spawn(String what) {
        // The argument carries the type, the coordinates and, optionally, "natural". The new id is
        // the last word of the first output line.
        String line = host.run("spawn " + what).getFirst();
        return (MinibossEntity) host.entity(line.substring(line.lastIndexOf(' ') + 1));
    }

    @Test
    void aHostileNpcTargetsThePlayerAndANeutralOneDoesNot() {
        MinibossEntity neutral = spawn("anarchy_rpg:trickster 3 64 -6");
        host.tick(40);
        assertNull(neutral.getTarget());
        // Standing -100 with the trickster's own guild makes it hostile, so within 40 ticks its
        // target is the player.
        host.run("/rpgminibosses guilds standing " + Factions_slot(neutral) + " -100");
        host.tick(40);
        assertEquals(host.player, neutral.getTarget());
        // Standing mended, the next check lets the player go.
        host.run("/rpgminibosses guilds standing " + Factions_slot(neutral) + " 0");
        host.tick(40);
        assertNull(neutral.getTarget());
        neutral.discard();
    }

    /**
     * Lowercased enum name of the NPC's guild slot, in the form the standing command takes (first,
     * second or third).
     */
    private static String Factions_slot(MinibossEntity npc) {
        return com.midadex.anarchy_rpg.faction.Factions.factionOf(npc).name().toLowerCase();
    }

    @Test
    void npcsOfGuildsAtWarFight() {
        var roster = FactionState.roster(host.server);
        FactionSlot a = null, b = null;
        // Checks every ordered pair of different slots, and the last AT_WAR pair found wins. If no
        // pair is at war, a and b stay null.
        for (FactionSlot x : FactionSlot.values()) {
            for (FactionSlot y : FactionSlot.values()) {
                if (x != y && roster.between(x, y) == FactionRelation.AT_WAR) {
                    a = x;
                    b = y;
                }
            }
        }
        MinibossEntity left = spawn("anarchy_rpg:juggernaut 20 64 20");
        MinibossEntity right = spawn("anarchy_rpg:templar 24 64 20");
        // A random party id puts each NPC in a party of its own, belonging to one of the two
        // warring guilds.
        left.setPartyMembership(new PartyMembership(UUID.randomUUID(), a));
        right.setPartyMembership(new PartyMembership(UUID.randomUUID(), b));
        host.tick(40);
        assertEquals(right, left.getTarget());
        // The forsaken are at war with everyone.
        MinibossEntity exile = spawn("anarchy_rpg:artillerist 22 64 24 natural");
        assertTrue(exile.isForsaken());
        assertTrue(com.midadex.anarchy_rpg.faction.Factions.atWar(exile, left));
        left.discard();
        right.discard();
        exile.discard();
    }

    @Test
    void aCompanionAttacksWhatItsOwnerHits() {
        MinibossEntity companion = CompanionTest.hire("juggernaut");
        String line = host.run("spawn minecraft:zombie 3 64 3").getFirst();
        Zombie zombie = (Zombie) host.entity(line.substring(line.lastIndexOf(' ') + 1));
        // The player hits the zombie, and within 40 ticks the hired companion takes it as its
        // target.
        host.run("hit " + zombie.getId());
        host.tick(40);
        assertEquals(zombie, companion.getTarget());
        host.run("/dismisscompanion");
    }

    @Test
    void anNpcOpensTheDoorOnItsWayToThePlayerItIsAngryWithAndTheDoorIsClosedAfter() {
        // Builds a wall along z = -20 from x 36 to 44 between the NPC at z -16.5 and the player at
        // z -25.5. The loop puts stone at y 65 for every x, and at y 64 stone everywhere except an
        // oak door at x 40.
        for (int x = 36; x <= 44; x++) {
            host.run("place minecraft:stone " + x + " 65 -20");
            host.run((x == 40 ? "place minecraft:oak_door " : "place minecraft:stone ") + x + " 64 -20");
        }
        MinibossEntity npc = spawn("anarchy_rpg:trickster 40.5 64 -16.5");
        // The hit angers the NPC, so it paths towards the player through the door.
        host.run("hit " + npc.getId());
        host.run("tp 40.5 64 -25.5");
        boolean openWhilePassing = false;
        // Ticks one at a time, at most 40 times, until the NPC is past z -21.5, beyond the wall.
        // It records whether the door read open while the NPC's z was below -19, that is, in or
        // past the doorway.
        for (int i = 0; i < 40 && npc.getZ() > -21.5; i++) {
            host.tick(1);
            openWhilePassing |= host.run("block 40 64 -20").getFirst().endsWith("open") && npc.getZ() < -19;
        }
        assertTrue(openWhilePassing);
        assertTrue(npc.getZ() <= -21.5, "at " + npc.getZ());
        // Once the NPC is through, the door has been shut behind it.
        assertEquals("minecraft:oak_door at 40, 64, -20, closed", host.run("block 40 64 -20").getFirst());
        npc.discard();
    }

    @Test
    void aJuggernautLeapsAndSlamsAgainAfterItsCooldownAndItsSwingsReachTheClient() {
        JuggernautEntity juggernaut = (JuggernautEntity) spawn("anarchy_rpg:juggernaut -20 64 20");
        MinibossEntity foe = spawn("anarchy_rpg:templar -16 64 20 natural");
        int leaps = 0;
        boolean slashed = false;
        // The first leap waits until the juggernaut has its foe in reach, which takes up to a few seconds.
        for (int i = 0; i < 300; i++) {
            // Keeps the timer from before the tick so that a drop can be seen. For example, a drop
            // from 68 counts as a leap, while a drop from 50 does not.
            int before = juggernaut.leapTimer;
            host.tick(1);
            // A leap counts when it ends after its full 28 ticks, the timer having climbed on from 40.
            leaps += juggernaut.leapTimer < before && before >= 40 + 28 ? 1 : 0;
            // A requested FX frame with the slash texture shows that a swing reached the client.
            slashed |= host.frame.requested.stream().anyMatch(type -> type.texture().getPath().equals("textures/fx/slash.png"));
        }
        assertTrue(leaps >= 2, "leaps " + leaps);
        assertTrue(slashed);
        // The leaps and slashes did harm the foe.
        assertTrue(foe.getHealth() < foe.getMaxHealth());
        juggernaut.discard();
        foe.discard();
    }

    @Test
    void aForsakenNpcCarriesItsAuraWhileItLives() {
        // A "natural" spawn is forsaken, and within 40 ticks it has an aura attachment.
        MinibossEntity exile = spawn("anarchy_rpg:trickster -40 64 -40 natural");
        host.tick(40);
        assertTrue(FxAttachments.get().attached.stream().anyMatch(a -> a.entity() == exile));
        // Redeemed, it loses its aura.
        exile.setForsaken(false);
        host.tick(40);
        assertTrue(FxAttachments.get().attached.stream().noneMatch(a -> a.entity() == exile));
        // Made forsaken again and then discarded: after the discard no attachment is left for it.
        exile.setForsaken(true);
        host.tick(40);
        exile.discard();
        host.tick(40);
        assertTrue(FxAttachments.get().attached.stream().noneMatch(a -> a.entity() == exile));
    }

    @Test
    void swingShapesAndHandedness() {
        // Every dynamic clamps progress outside 0 to 1: -1 maps to 0 and 2 maps to 1.
        for (SwingDynamics dynamics : SwingDynamics.values()) {
            assertEquals(0f, dynamics.apply(-1f), 1e-6);
            assertEquals(1f, dynamics.apply(2f), 1e-6);
        }
        assertEquals(0.5f, SwingDynamics.STEADY.apply(0.5f), 1e-6);
        assertEquals(0.5f, SwingDynamics.FORCEFUL.apply(0.5f), 1e-6);
        // At the halfway point LUNGE is below 0.5, so it lags behind STEADY and FORCEFUL, which
        // both give 0.5.
        assertTrue(SwingDynamics.LUNGE.apply(0.5f) < 0.5f);
        assertEquals(Handedness.LEFT, Handedness.RIGHT.opposite());
        assertEquals(Handedness.CENTRED, Handedness.CENTRED.opposite());
        assertNotEquals(Handedness.RIGHT.lateralSign(), Handedness.LEFT.lateralSign());
    }
}
