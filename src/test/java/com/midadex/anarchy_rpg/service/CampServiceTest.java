/*
 * Tests paid camp services on one shared host. A camp at 10, 10 and a village at 400, 100 are
 * placed once, and before each test the screen is closed and the inventory reset to 64 emeralds.
 * Each test seats fresh residents on the camp's roster through HubRoster, talks to them and pays
 * by shift-clicking emerald stacks into the option's pay window. Covers curse lifting, lapis
 * enchanting, gambling with a short deposit, buying directions, hiring a guard, standing-based
 * prices and the camp command's crosshair check.
 */
package com.midadex.anarchy_rpg.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.faction.FactionSlot;
import com.midadex.anarchy_rpg.faction.StandingLedger;
import com.midadex.anarchy_rpg.hub.HubAnchor;
import com.midadex.anarchy_rpg.hub.HubRoster;

import example.ExampleHost;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CampServiceTest {
    static ExampleHost host;
    /**
     * Shared by all tests; residents pile up on its roster, and HubRoster spreads them along x by
     * roster size modulo 10.
     */
    static HubAnchor camp;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(false);
        camp = HubRoster.camp(host, 10, 10);
        // The village is the target the trickster's directions must name at x 400 and z 100.
        host.run("structure minecraft:village_plains 400 100");
    }

    @BeforeEach
    void fresh() {
        host.run("close");
        // Clearing and then giving 64 emeralds makes emeralds() start at 64 in every test.
        host.player.getInventory().clearContent();
        host.run("give minecraft:emerald 64");
    }

    private static MinibossEntity resident(String type) {
        return HubRoster.resident(host, camp, type);
    }

    private static List<String> talk(MinibossEntity npc) {
        host.run("use " + npc.getId());
        return host.run("screen");
    }

    private static int emeralds() {
        return host.player.getInventory().items.stream().filter(s -> s.is(Items.EMERALD)).mapToInt(s -> s.getCount()).sum();
    }

    // Shift-clicks emeralds from the inventory part of the pay window into its offer slots.
    private static void deposit(int stacks) {
        // One shift-click per emerald stack, starting at slot 9 and stopping once the asked-for
        // count is moved or the slots run out.
        List<Slot> slots = host.player.containerMenu.slots;
        for (int i = 9; i < slots.size() && stacks > 0; i++) {
            if (slots.get(i).getItem().is(Items.EMERALD)) {
                host.run("click " + i + " shift");
                stacks--;
            }
        }
    }

    // Opens the option's pay window, deposits the emeralds and pays.
    private static List<String> buy(MinibossEntity npc, String option, String button) {
        talk(npc);
        host.run("press " + option);
        deposit(1);
        host.tick(1);
        return host.run("press " + button);
    }

    @Test
    void liftACurseFromTheHeldItem() {
        MinibossEntity templar = resident("templar");
        // Without a cursed item in hand the option shows its reason and cannot be chosen.
        assertTrue(talk(templar).contains("(Lift a curse) disabled: Hold a cursed item in your hand."));
        host.run("close");
        host.player.getInventory().clearContent();
        // Clearing also removed the emeralds, so they are given again after the cursed book.
        host.run("give minecraft:enchanted_book 1 minecraft:binding_curse minecraft:mending");
        host.run("give minecraft:emerald 64");
        List<String> out = buy(templar, "Lift a curse", "Lift curse");
        assertTrue(out.contains("Templar: Curse of Binding is lifted from your Enchanted Book."), out.toString());
        // The book held binding and mending; one stored enchantment left means only the curse was
        // removed.
        assertEquals(1, host.player.getMainHandItem().get(DataComponents.STORED_ENCHANTMENTS).entrySet().size());
        assertTrue(emeralds() < 64);
    }

    @Test
    void enchantTheHeldItemWithLapis() {
        MinibossEntity archmage = resident("archmage_fire");
        host.player.getInventory().clearContent();
        host.run("give minecraft:book");
        host.run("give minecraft:emerald 64");
        // A book alone is refused until 3 lapis are among the player's things.
        assertTrue(talk(archmage).contains("(Enchant an item) disabled: I need 3 lapis lazuli among your things."));
        host.run("close");
        host.run("give minecraft:lapis_lazuli 3");
        List<String> out = buy(archmage, "Enchant an item", "Enchant");
        assertTrue(out.contains("Fire Archmage: Your Book hums with new power."), out.toString());
        assertTrue(host.player.getMainHandItem().is(Items.ENCHANTED_BOOK));
        // All three lapis are used up: no lapis stack remains.
        assertEquals(0, host.player.getInventory().items.stream().filter(s -> s.is(Items.LAPIS_LAZULI)).count());
    }

    @Test
    void gambleForALootPrizeAndAreRefusedWhenTheDepositIsShort() {
        MinibossEntity artillerist = resident("artillerist");
        assertTrue(talk(artillerist).stream().anyMatch(l -> l.matches("\\(Try your luck\\): \\d+-\\d+ emeralds, 3 left today")));
        host.run("press Try your luck");
        // Leaves a single emerald, which is deposited to fall short of the gamble price.
        host.player.getInventory().clearContent();
        host.run("give minecraft:emerald 1");
        host.tick(1);
        deposit(1);
        host.tick(1);
        assertTrue(host.run("screen").contains("(Gamble) disabled"));
        host.run("press Gamble");
        // Pressing the disabled button leaves the one emerald in offer slot 0.
        assertEquals(1, ((net.minecraft.world.inventory.AbstractContainerMenu) host.player.containerMenu).slots.get(0).getItem().getCount());
        host.run("close");
        // Closing the window gives the emerald back to the inventory.
        assertEquals(1, emeralds());
        host.run("give minecraft:emerald 63");
        List<String> out = buy(artillerist, "Try your luck", "Gamble");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("Artillerist: You won ")), out.toString());
        // One gamble taken lowers the daily count from 3 to 2.
        assertTrue(talk(artillerist).stream().anyMatch(l -> l.contains("2 left today")));
    }

    @Test
    void buyDirectionsWithANote() {
        MinibossEntity trickster = resident("trickster");
        List<String> out = buy(trickster, "Buy directions", "Buy directions");
        // X and z must match the village placement exactly; y may be any, even negative.
        assertTrue(out.stream().anyMatch(l -> l.matches("Trickster: a village plains lies at 400 -?\\d+ 100\\.")), out.toString());
        assertTrue(host.player.getInventory().items.stream().anyMatch(s -> s.is(Items.PAPER)
                && s.getHoverName().getString().equals("Directions to a village plains")));
        // One sale a day, until the ledger is reset.
        assertTrue(talk(trickster).contains("(Buy directions) disabled: Come back tomorrow."));
        host.run("close");
        host.run("look " + trickster.getId());
        // The reset reply describes the resident under the crosshair and shows one directions sale
        // available again.
        String report = host.run("/rpgminibosses camp reset").getFirst();
        assertTrue(report.startsWith("Trickster: GUIDE, lives at a camp centred "), report);
        assertTrue(report.contains("SELL_DIRECTIONS: 4.0, 1 left today"), report);
    }

    @Test
    void setTheGuardOnWatchAndItFightsIntruders() {
        MinibossEntity guard = resident("juggernaut");
        List<String> out = buy(guard, "Guard the camp", "Hire guard");
        assertTrue(out.contains("Juggernaut: I'll keep watch over the camp."), out.toString());
        assertTrue(CampGuard.onWatch(guard));
        MinibossEntity other = resident("juggernaut");
        // Only one guard per camp: a second juggernaut is refused while the first is on watch.
        assertTrue(talk(other).contains("(Guard the camp) disabled: Someone already stands guard here."));
        host.run("close");
        // The guard walks its ring round the camp, then goes for a monster in it.
        double x = guard.getX(), z = guard.getZ();
        host.tick(40);
        assertTrue(guard.getX() != x || guard.getZ() != z);
        // The zombie spawns at 12, 12, next to the camp placed at 10, 10.
        String line = host.run("spawn minecraft:zombie 12 64 12").getFirst();
        Zombie zombie = (Zombie) host.entity(line.substring(line.lastIndexOf(' ') + 1));
        host.tick(200);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth() || !zombie.isAlive());
    }

    @Test
    void pricesFollowStandingAndAWaryPlayerIsRefused() {
        MinibossEntity guard = resident("juggernaut");
        FactionSlot guild = camp.party().faction();
        // Read before any standing is set, so this is the price at the default standing.
        double neutral = PaidServiceKind.GUARD_CAMP.service().price(guard, host.player);
        StandingLedger.get(host.server).set(host.player.getUUID(), guild, 100);
        assertTrue(PaidServiceKind.GUARD_CAMP.service().price(guard, host.player) < neutral);
        StandingLedger.get(host.server).set(host.player.getUUID(), guild, -20);
        assertTrue(talk(guard).contains("(Guard the camp) disabled: I don't trust you enough for that."));
        // Standing goes back to 0, so later tests on the shared host see neutral prices.
        StandingLedger.get(host.server).set(host.player.getUUID(), guild, 0);
        host.run("close");
    }

    @Test
    void campRefusesWithNoAdventurerUnderTheCrosshair() {
        // Looks at something that is not an adventurer, so the camp command finds no one.
        host.run("look 1");
        assertEquals(List.of("No adventurer under the crosshair."), host.run("/rpgminibosses camp"));
    }
}
