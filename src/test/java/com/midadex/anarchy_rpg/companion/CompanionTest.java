/*
 * Drives the companion system end to end through one shared host, using the commands, clicks and
 * button presses a player would, then reads the companion's record from CompanionRegistry. Each
 * test hires through hire(), which pays at the pay window. fresh() dismisses the companion and
 * resets the player first, so no test inherits a companion or items from another. The checks cover
 * orders, the gear and storage windows, being downed, following across dimensions, and friendly
 * fire.
 */
package com.midadex.anarchy_rpg.companion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.entity.MinibossEntity;

import example.ExampleHost;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CompanionTest {
    /**
     * Public and static so SpecialtyTest can put its host here and reuse hire().
     */
    public static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(false);
    }

    @BeforeEach
    void fresh() {
        // Runs before each test: it closes any open window and dismisses any companion, so hire()
        // and record() start from none. It then returns the player to 0.5 64 0.5 in the overworld
        // and empties the inventory.
        host.run("close");
        host.run("/dismisscompanion");
        host.run("tp 0.5 64 0.5 minecraft:overworld");
        host.player.getInventory().clearContent();
    }

    static MinibossEntity spawn(String type) {
        // The spawn command's first line ends in the new entity's key after its last space, and
        // host.entity looks the entity up by that key. The NPC appears four blocks south of the
        // player's reset spot.
        String line = host.run("spawn anarchy_rpg:" + type + " 0 64 4").getFirst();
        return (MinibossEntity) host.entity(line.substring(line.lastIndexOf(' ') + 1));
    }

    // Deposits the first stack of the item from the inventory part of the open window.
    static void deposit(net.minecraft.world.item.Item item, int from) {
        List<Slot> slots = host.player.containerMenu.slots;
        // Slots before from belong to the window itself, so the scan starts past them. Only the
        // first matching stack is shift-clicked, and nothing happens if none matches.
        for (int i = from; i < slots.size(); i++) {
            if (slots.get(i).getItem().is(item)) {
                host.run("click " + i + " shift");
                return;
            }
        }
    }

    public static MinibossEntity hire(String type) {
        // Any earlier companion is dismissed first, because Join me is disabled while the player
        // has one.
        host.run("/dismisscompanion");
        MinibossEntity npc = spawn(type);
        // 64 emeralds cover the price, whereas five leave Hire disabled in the first test.
        host.run("give minecraft:emerald 64");
        host.run("use " + npc.getId());
        host.run("press Join me");
        deposit(Items.EMERALD, 9);
        // One tick passes after the deposit and one after Hire, before the screen or the record is
        // read.
        host.tick(1);
        host.run("press Hire");
        host.tick(1);
        return npc;
    }

    static CompanionRecord record() {
        // Null when the player has no companion, as the dismiss and release checks assert.
        return CompanionRegistry.get(host.server).ofOwner(host.player.getUUID());
    }

    @Test
    void hiringGoesThroughThePayWindowAndIsRefusedWhenShortOrTaken() {
        MinibossEntity npc = spawn("templar");
        host.run("give minecraft:emerald 5");
        host.run("use " + npc.getId());
        host.run("press Join me");
        deposit(Items.EMERALD, 9);
        host.tick(1);
        // Five emeralds fall short of the price, so the screen lists Hire as disabled.
        assertTrue(host.run("screen").contains("(Hire) disabled"));
        host.run("close");
        MinibossEntity hired = hire("templar");
        assertEquals(host.player.getUUID(), hired.getOwnerUUID());
        assertEquals(hired.getUUID(), record().npc());
        MinibossEntity other = spawn("juggernaut");
        host.run("use " + other.getId());
        assertTrue(host.run("screen").contains("(Join me) disabled: You already have a companion."));
    }

    @Test
    void ordersSetTheCompanionsMode() {
        MinibossEntity npc = hire("juggernaut");
        host.run("use " + npc.getId());
        // The slider at 0.48 gives a 12-hour wait, which the status line reports as 12000 ticks,
        // 1000 ticks per in-game hour.
        host.run("slide Wait 6 hours 0.48");
        assertEquals(List.of("Pressed Stay here", "Juggernaut: I will wait here for 12 hours.", "[screen closed]"), host.run("press Stay here"));
        assertTrue(host.run("/rpgminibosses companion").getFirst().contains("STAYING, stays for 12000 ticks"));
        assertEquals(CompanionMode.STAYING, record().mode());
        assertTrue(npc.isSitting());
        host.run("use " + npc.getId());
        // Go to base stays disabled until Meet me here sets a rendezvous.
        assertTrue(host.run("screen").contains("(Go to base) disabled: No rendezvous is set."));
        assertTrue(host.run("press Meet me here").contains("Juggernaut: Understood. I will meet you here."));
        host.run("use " + npc.getId());
        assertTrue(host.run("press Go to base").contains("Juggernaut: I will wait at the rendezvous point."));
        assertEquals(CompanionMode.TRAVELING_TO_BASE, record().mode());
        host.run("use " + npc.getId());
        assertTrue(host.run("press Follow me").contains("Juggernaut: I will follow."));
        assertEquals(CompanionMode.FOLLOWING, record().mode());
        host.run("use " + npc.getId());
        assertTrue(host.run("press Dismiss").contains("Juggernaut: Farewell, then."));
        // Dismiss removes the record at once, while the NPC itself only starts departing.
        assertNull(record());
        assertTrue(npc.isDeparting());
    }

    @Test
    void gearAndStorageWindowsEditTheCompanionAndReleaseHandsThemBack() {
        MinibossEntity npc = hire("juggernaut");
        host.player.getInventory().clearContent();
        host.run("give minecraft:iron_helmet");
        host.run("give minecraft:iron_axe");
        host.run("give minecraft:bread 5");
        host.run("use " + npc.getId());
        host.run("press Gear");
        // GEAR_SLOTS is where the player's inventory begins in the gear window; shift-clicking
        // moves the helmet to HEAD and the axe to MAINHAND.
        deposit(Items.IRON_HELMET, CompanionEquipmentScreenHandler.GEAR_SLOTS);
        deposit(Items.IRON_AXE, CompanionEquipmentScreenHandler.GEAR_SLOTS);
        assertTrue(npc.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
        assertTrue(npc.getItemBySlot(EquipmentSlot.MAINHAND).is(Items.IRON_AXE));
        host.run("close");
        host.run("use " + npc.getId());
        host.run("press Storage");
        deposit(Items.BREAD, CompanionStorageScreenHandler.STORAGE_SLOTS);
        host.tick(1);
        assertTrue(host.run("screen").contains("slot 0: 5 Bread"));
        host.run("close");
        // Bread put in the storage window lands in slot 0 of the NPC's exchange stock.
        assertEquals(5, npc.getExchangeStock().inventory().getItem(0).getCount());
        assertEquals(List.of("Juggernaut: Farewell, then.", "Your companion is released."), host.run("/companion release"));
        long back = host.player.getInventory().items.stream()
                .filter(s -> s.is(Items.IRON_HELMET) || s.is(Items.IRON_AXE) || s.is(Items.BREAD)).count();
        // Three matching stacks, one each of helmet, axe and bread, come back to the player on
        // release.
        assertEquals(3, back);
    }

    @Test
    void aCompanionIsDownedInsteadOfKilledAndRisesWhenItsOwnerRespawns() {
        MinibossEntity npc = hire("templar");
        // 1000 damage leaves a companion alive and downed rather than dead.
        npc.hurt(npc.damageSources().generic(), 1000f);
        assertTrue(npc.isAlive());
        assertTrue(npc.isDowned());
        assertEquals(CompanionMode.DOWNED, record().mode());
        // The owner dies; within ten ticks, once the owner respawns, the companion rises at full
        // health and follows again.
        host.player.hurt(host.player.damageSources().generic(), 1000f);
        host.tick(10);
        assertFalse(npc.isDowned());
        assertEquals(npc.getMaxHealth(), npc.getHealth());
        assertEquals(CompanionMode.FOLLOWING, record().mode());
    }

    @Test
    void theCompanionFollowsThroughTeleportsAndDimensionChanges() {
        MinibossEntity npc = hire("trickster");
        host.run("tp 40.5 64 40.5");
        host.tick(10);
        // Distances are compared squared: after the owner jumps more than 50 blocks, the companion
        // must be within 8 blocks (64 squared) 10 ticks later.
        assertTrue(npc.distanceToSqr(host.player) < 8 * 8);
        host.run("tp 10.5 64 10.5 minecraft:the_nether");
        host.tick(10);
        // Looked up in the Nether by UUID rather than through npc, because a dimension change in
        // Minecraft moves the entity as a new object.
        MinibossEntity there = (MinibossEntity) host.server.getLevel(Level.NETHER).getEntity(npc.getUUID());
        assertTrue(there != null && there.distanceToSqr(host.player) < 8 * 8);
        assertEquals(Level.NETHER, host.player.level().dimension());
    }

    @Test
    void aFollowingCompanionWalksAfterItsOwnerAndStopsClose() {
        MinibossEntity npc = hire("juggernaut");
        // The owner moves 4 blocks at a time from x 4 to 20 along z 3.5, with 20 ticks a step,
        // then stands still for 200 ticks. The companion must end within 3 blocks.
        for (int x = 4; x <= 20; x += 4) {
            host.run("tp " + x + ".5 64 3.5");
            host.tick(20);
        }
        host.tick(200);
        assertTrue(npc.distanceToSqr(host.player) < 3 * 3, npc.blockPosition().toShortString());
    }

    @Test
    void aStayOrderEndsTheLeash() {
        MinibossEntity npc = hire("juggernaut");
        // Jumps of 10 blocks with one tick each put the owner far ahead, so the companion is under
        // way when told to stay. It must not move from the spot where the order found it.
        for (int x = 10; x <= 30; x += 10) {
            host.run("tp " + x + ".5 64 4.5");
            host.tick(1);
        }
        host.tick(40);
        host.run("use " + npc.getId());
        host.run("press Stay here");
        BlockPos stay = npc.blockPosition();
        host.run("tp 7.5 64 20.5");
        host.tick(1);
        host.run("tp 7.5 64 30.5");
        host.tick(200);
        assertEquals(stay, npc.blockPosition());
    }

    @Test
    void aDownedCompanionStopsFighting() {
        MinibossEntity npc = hire("juggernaut");
        String line = host.run("spawn anarchy_rpg:templar 2 64 6").getFirst();
        MinibossEntity templar = (MinibossEntity) host.entity(line.substring(line.lastIndexOf(' ') + 1));
        // A 1-point hit from the templar makes it the companion's target within 20 ticks.
        npc.hurt(npc.damageSources().mobAttack(templar), 1f);
        host.tick(20);
        assertEquals(templar, npc.getTarget());
        npc.hurt(npc.damageSources().mobAttack(templar), 1000f);
        float health = templar.getHealth();
        host.tick(100);
        assertNull(npc.getTarget());
        // Unchanged templar health over 100 ticks shows that the downed companion dealt no damage.
        assertEquals(health, templar.getHealth());
        // Removed so the templar does not linger on the shared host.
        templar.discard();
    }

    @Test
    void damageThatBypassesInvulnerabilityKillsAndTheSweepRestoresItWholeAtItsBase() {
        MinibossEntity npc = hire("juggernaut");
        // The kill command gets past the downed state and removes the entity. After 300 ticks, a
        // new entity with the same UUID stands at the owner's base, whole and AT_BASE.
        host.run("kill " + npc.getId());
        host.tick(300);
        assertTrue(npc.isRemoved());
        MinibossEntity back = (MinibossEntity) host.server.overworld().getEntity(npc.getUUID());
        assertEquals(back.getMaxHealth(), back.getHealth());
        assertEquals(CompanionMode.AT_BASE, record().mode());
        assertEquals(Companions.baseOf(host.server, host.player.getUUID()).pos(), back.blockPosition());
    }

    @Test
    void aDownedCompanionLeftBehindIsSentHomeByTheSweep() {
        MinibossEntity npc = hire("juggernaut");
        npc.hurt(npc.damageSources().generic(), 1000f);
        host.run("tp 200.5 64 200.5");
        // With the owner 200 blocks away on both axes, 1400 ticks pass for the companion to give
        // up and head home.
        host.tick(1400);
        List<String> heard = host.run("/rpgminibosses companion");
        assertTrue(heard.contains("Your companion lost you and is heading home."), heard.toString());
        // The body left behind is gone; the trip brings the companion back at home.
        assertTrue(npc.isRemoved());
    }

    @Test
    void companionsAndTheirOwnersDoNotHurtEachOther() {
        MinibossEntity npc = hire("juggernaut");
        float health = npc.getHealth();
        host.run("hit " + npc.getId());
        assertEquals(health, npc.getHealth());
        String line = host.run("spawn minecraft:zombie 3 64 3").getFirst();
        Zombie zombie = (Zombie) host.entity(line.substring(line.lastIndexOf(' ') + 1));
        assertTrue(CompanionFriendlyFire.mustNotFight(npc, host.player));
        assertFalse(CompanionFriendlyFire.mustNotFight(npc, zombie));
    }

    @Test
    void recallSendsItHomeAndDismissKeepsItsThings() {
        MinibossEntity npc = hire("artillerist");
        npc.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        assertTrue(host.run("/companion recall").contains("Your companion is on the way home."));
        // Recall puts the companion on a simulated trip; dismissing it then keeps the helmet it
        // was given, which never returns to the player.
        assertTrue(record().onTrip());
        assertTrue(host.run("/rpgminibosses companion").getFirst().contains("on a simulated trip"));
        assertEquals(List.of("Your companion is dismissed; whatever they carried goes with them."), host.run("/dismisscompanion"));
        assertNull(record());
        assertEquals(List.of("You have no companion."), host.run("/companion release"));
        assertTrue(host.player.getInventory().items.stream().noneMatch(s -> s.is(Items.IRON_HELMET)));
    }
}
