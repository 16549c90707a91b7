/*
 * Tests the companion specialties (patrol, cleanse, disenchant, guiding on foot and by boat, and
 * trading) on a host it also hands to CompanionTest, so that class's hire() works here. Each test
 * hires through CompanionTest.hire, talks to the NPC through the screen text, and checks the
 * record's mode or the items the player holds. fresh() first clears what earlier tests left in the
 * world.
 */
package com.midadex.anarchy_rpg.companion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.entity.MinibossEntity;

import example.ExampleHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpecialtyTest {
    static ExampleHost host;

    @BeforeAll
    static void start() {
        // CompanionTest's static helpers use CompanionTest.host, so this class installs its own
        // host there before any test calls hire().
        host = CompanionTest.host = ExampleHost.start(false);
    }

    @BeforeEach
    void fresh() {
        // Monsters spawned through a night an earlier test waited out are gone, and a player they killed respawns.
        host.level.getAllEntities().forEach(e -> {
            if (e instanceof Zombie || e instanceof MinibossEntity npc && npc.isForsaken()) {
                e.discard();
            }
        });
        // One tick lets a player killed earlier respawn before the teleport below.
        host.tick(1);
        host.run("close");
        // Dismounts the player in case the boat test left them seated.
        host.player.stopRiding();
        host.run("tp 0.5 64 0.5 minecraft:overworld");
        host.player.getInventory().clearContent();
    }

    private static List<String> talk(MinibossEntity npc) {
        host.run("use " + npc.getId());
        // Returns the lines of the screen that the use opened; the checks below read the NPC's
        // reply at index 3.
        return host.run("screen");
    }

    private static CompanionRecord record() {
        return CompanionRegistry.get(host.server).ofOwner(host.player.getUUID());
    }

    @Test
    void patrolWalksTheCircuitRoundTheBaseAndFightsEnemiesInIt() {
        MinibossEntity npc = CompanionTest.hire("juggernaut");
        host.run("use " + npc.getId());
        host.run("press Meet me here");
        host.run("use " + npc.getId());
        // Meet me here first gives the companion a base, which Patrol then circles.
        assertTrue(host.run("press Patrol").contains("Juggernaut: I will guard your home."));
        assertEquals(CompanionMode.PATROLLING, record().mode());
        List<BlockPos> seen = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            host.tick(40);
            seen.add(npc.blockPosition());
        }
        // Twenty samples 40 ticks apart must show more than three distinct positions, so the
        // companion is moving rather than standing.
        assertTrue(seen.stream().distinct().count() > 3, seen.toString());
        String line = host.run("spawn minecraft:zombie 5 64 5").getFirst();
        Zombie zombie = (Zombie) host.entity(line.substring(line.lastIndexOf(' ') + 1));
        host.tick(300);
        // Within 300 ticks, the zombie at 5, 64, 5 must be hurt or dead.
        assertTrue(zombie.getHealth() < zombie.getMaxHealth() || !zombie.isAlive());
    }

    @Test
    void cleanseRemovesTheCursesFromTheHeldItem() {
        MinibossEntity npc = CompanionTest.hire("templar");
        host.player.getInventory().clearContent();
        assertTrue(talk(npc).contains("(Cleanse my gear) disabled: Hold a cursed item in your hand."));
        host.run("close");
        // The book holds two curses and mending.
        host.run("give minecraft:enchanted_book 1 minecraft:binding_curse minecraft:vanishing_curse minecraft:mending");
        talk(npc);
        host.run("press Cleanse my gear");
        assertEquals("\u201cYour Enchanted Book is clean.\u201d", host.run("screen").get(3));
        // One stored enchantment, the mending, remains after the two curses are removed.
        assertEquals(1, host.player.getMainHandItem().get(DataComponents.STORED_ENCHANTMENTS).entrySet().size());
        // Cleanse can be used once, then stays disabled until the next day.
        assertTrue(host.run("screen").contains("(Cleanse my gear) disabled: Ask me again tomorrow."));
    }

    @Test
    void disenchantWarnsFirstAndSplitsTheItemOnTheSecondAsk() {
        MinibossEntity npc = CompanionTest.hire("archmage_fire");
        host.player.getInventory().clearContent();
        host.run("give minecraft:enchanted_book 1 minecraft:unbreaking minecraft:mending");
        talk(npc);
        host.run("press Disenchant");
        List<String> warned = host.run("screen");
        assertTrue(warned.get(3).startsWith("\u201cThis will destroy your Enchanted Book"), warned.toString());
        assertTrue(warned.contains("(Disenchant): Ask again to confirm."), warned.toString());
        // The warning leaves the book in place: there is still exactly one.
        assertEquals(1, host.player.getInventory().items.stream().filter(s -> s.is(Items.ENCHANTED_BOOK)).count());
        // A changed item forfeits the warning.
        host.player.getMainHandItem().set(DataComponents.CUSTOM_NAME, net.minecraft.network.chat.Component.literal("Tome"));
        // Renaming the book counts as changing it, so this press warns again, now with the new
        // name.
        host.run("press Disenchant");
        assertTrue(host.run("screen").get(3).startsWith("\u201cThis will destroy your Tome"));
        // This third press, after a fresh warning, splits the book's two enchantments into two
        // books, leaving two book stacks.
        host.run("press Disenchant");
        assertEquals("\u201cDone: 2 books.\u201d", host.run("screen").get(3));
        assertEquals(2, host.player.getInventory().items.stream().filter(s -> s.is(Items.ENCHANTED_BOOK)).count());
    }

    private static MinibossEntity guideTo(String structure, int x, int z) {
        host.run("structure " + structure + " " + x + " " + z);
        MinibossEntity npc = CompanionTest.hire("trickster");
        talk(npc);
        host.run("press Guide me");
        String choice = host.run("screen").stream().filter(l -> l.startsWith("(a ")).findFirst().orElseThrow();
        // Takes the button label inside the outer parentheses: a line such as "(a village plains
        // (60 blocks))" gives "a village plains (60 blocks)". "blocks)" is seven characters, hence
        // the +7.
        host.run("press " + choice.substring(1, choice.indexOf("blocks)") + 7));
        assertEquals(CompanionMode.GUIDING, record().mode());
        return npc;
    }

    // The owner takes one step of at most the stride toward the NPC; returns what came back.
    private static List<String> stepToward(MinibossEntity npc, double stride) {
        Vec3 step = npc.position().subtract(host.player.position());
        // Clamps the step to the stride: with the NPC 20 blocks off and stride 8, the owner moves
        // 8 blocks in the same direction, with y pinned to 64.
        step = step.length() > stride ? step.normalize().scale(stride) : step;
        return host.run("tp " + (host.player.getX() + step.x) + " 64 " + (host.player.getZ() + step.z));
    }

    // The floor of the strip x 12 to 45, z -30 to 29, becomes the block.
    private static void strip(Block block) {
        // Covers x 12 to 45 and z -30 to 29 at y 63, the floor under a player standing at 64,
        // between the start at x 0 and a structure placed at x 60.
        for (int x = 12; x <= 45; x++) {
            for (int z = -30; z < 30; z++) {
                host.level.setBlockAndUpdate(new BlockPos(x, 63, z), block.defaultBlockState());
            }
        }
    }

    @Test
    void theGuideLeadsToAChosenPlaceWaitsForTheOwnerAndTurnsBack() {
        MinibossEntity npc = guideTo("minecraft:village_plains", 60, 6);
        // Left standing, the owner falls behind: the guide waits and hints, then heads back.
        List<String> heard = new ArrayList<>();
        // Seventy rounds of 20 ticks make 1400 ticks with the owner standing still; each "tick 0"
        // returns the messages gathered so far.
        for (int i = 0; i < 70; i++) {
            host.tick(20);
            heard.addAll(host.run("tick 0"));
        }
        assertTrue(heard.contains("[action bar] Trickster waits for you to catch up."), heard.toString());
        assertTrue(heard.contains("Trickster: I'll head back."), heard.toString());
        // Walking up to it and along behind it, the owner is brought there.
        for (int i = 0; i < 80 && record().mode() == CompanionMode.GUIDING; i++) {
            // Each step moves up to 8 blocks toward the companion, then 20 ticks pass, for at most
            // 80 rounds while guiding lasts.
            heard.addAll(stepToward(npc, 8));
            host.tick(20);
        }
        heard.addAll(host.run("tick 0"));
        assertTrue(heard.stream().anyMatch(l -> l.startsWith("Trickster: Here we are: a village plains")), heard.toString());
        assertEquals(CompanionMode.FOLLOWING, record().mode());
    }

    @Test
    void aGuideRowsABoatAcrossWideWater() {
        // Water under the route makes a crossing wide enough for the guide to take a boat; the
        // last line puts stone back for later tests.
        strip(Blocks.WATER);
        MinibossEntity npc = guideTo("minecraft:ruined_portal", 60, 20);
        // The owner walks along behind it to the water's edge.
        List<String> heard = new ArrayList<>();
        for (int i = 0; i < 20 && !(npc.getVehicle() instanceof Boat); i++) {
            heard.addAll(stepToward(npc, 4));
            heard.addAll(host.run("tick 20"));
        }
        assertTrue(heard.contains("Trickster: Get in the boat."), heard.toString());
        Boat boat = (Boat) npc.getVehicle();
        // Using the boat seats the owner in the guide's boat.
        host.run("use " + boat.getId());
        assertEquals(boat, host.player.getVehicle());
        for (int i = 0; i < 20 && record().mode() == CompanionMode.GUIDING; i++) {
            heard.addAll(host.run("tick 20"));
        }
        assertTrue(heard.contains("Trickster: Here we are: a ruined portal."), heard.toString());
        strip(Blocks.STONE);
    }

    @Test
    void theTraderCyclesItsStockAndTradesWithItsOwner() {
        MinibossEntity npc = CompanionTest.hire("artillerist");
        List<String> wheel = talk(npc);
        assertTrue(wheel.contains("(Trade)"), wheel.toString());
        // A trader's wheel offers Trade in place of Storage.
        assertFalse(wheel.contains("(Storage)"));
        host.run("press Trade");
        assertFalse(npc.getExchangeStock().isEmpty());
        List<ItemStack> before = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Copies, so the snapshot stays as it was even if the stock's stacks change in place.
            before.add(npc.getExchangeStock().inventory().getItem(i).copy());
        }
        host.run("close");
        // 24000 ticks, one in-game day, must change at least one of the first nine slots.
        host.tick(24000);
        talk(npc);
        int changed = 0;
        for (int i = 0; i < 9; i++) {
            changed += ItemStack.matches(before.get(i), npc.getExchangeStock().inventory().getItem(i)) ? 0 : 1;
        }
        assertTrue(changed > 0);
    }
}
