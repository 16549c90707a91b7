/*
 * Tests NPC trading at two levels. In the exchange window, opened by pressing Trade in a
 * conversation, items are moved with shift-clicks and Trade either completes the deal or refuses
 * it. The other tests call ItemValues prices, ExchangePricing quotes and ExchangeStock cycling
 * directly. Before each test any screen is closed and the player's inventory is emptied, and
 * window tests spawn a juggernaut trader at a fixed spot. A completed trade must move items both
 * ways and raise the player's standing with the NPC's guild by config.standingTrade.
 */
package com.midadex.anarchy_rpg.exchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.faction.StandingLedger;

import example.ExampleHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExchangeTest {
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(false);
    }

    @BeforeEach
    void fresh() {
        host.run("close");
        // With an empty inventory, count sees only the items a test gives.
        host.player.getInventory().clearContent();
    }

    private static MinibossEntity trader() {
        String line = host.run("spawn anarchy_rpg:juggernaut 0 64 3").getFirst();
        return (MinibossEntity) host.entity(line.substring(line.lastIndexOf(' ') + 1));
    }

    private static int count(net.minecraft.world.item.Item item) {
        // Sums stack counts for the item across the player's main inventory list.
        return host.player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void tradeHandsOverTheRequestForTheOffer() {
        MinibossEntity npc = trader();
        host.run("give minecraft:diamond 3");
        host.run("use " + npc.getId());
        host.run("press Trade");
        // Copied because the shift-click below moves this stack out of slot 0.
        ItemStack wanted = host.player.containerMenu.slots.get(0).getItem().copy();
        assertFalse(wanted.isEmpty());
        host.run("click 0 shift");
        // The player's first hotbar slot sits after the stock, request, offer and main rows.
        host.run("click 54 shift");
        host.tick(1);
        List<String> window = host.run("screen");
        // The request row starts at slot 9 and the offer row at slot 18, so the stock, request and
        // offer rows hold nine slots each. The 27 main slots then take 27 to 53, which is why the
        // hotbar starts at 54.
        assertTrue(window.contains("slot 9: " + wanted.getCount() + " " + wanted.getHoverName().getString()), window.toString());
        assertTrue(window.contains("slot 18: 3 Diamond"), window.toString());
        assertTrue(window.contains("(Trade)"), window.toString());
        // Read before the trade so the increase can be checked exactly.
        int standing = StandingLedger.get(host.server).get(host.player.getUUID(), Factions.factionOf(npc));
        host.run("press Trade");
        assertEquals(0, count(Items.DIAMOND));
        assertEquals(wanted.getCount(), count(wanted.getItem()));
        assertEquals(standing + RPGMinibossesEntities.config.standingTrade,
                StandingLedger.get(host.server).get(host.player.getUUID(), Factions.factionOf(npc)));
    }

    @Test
    void anOfferThatDoesNotCoverTheCostIsRefused() {
        MinibossEntity npc = trader();
        // A single paper is too cheap to cover the wanted item.
        host.run("give minecraft:paper 1");
        host.run("use " + npc.getId());
        host.run("press Trade");
        host.run("click 0 shift");
        host.run("click 54 shift");
        host.tick(1);
        assertTrue(host.run("screen").contains("(Trade) disabled"));
        // Clicks the trade button on the menu directly, bypassing the disabled button on screen,
        // and the trade must still be refused.
        host.player.containerMenu.clickMenuButton(host.player, ExchangeScreenHandler.TRADE_BUTTON);
        host.run("close");
        // After closing, the one paper is back in the inventory, so the refused trade took
        // nothing.
        assertEquals(1, count(Items.PAPER));
    }

    @Test
    void aHostileNpcClosesTheWindow() {
        MinibossEntity npc = trader();
        host.run("use " + npc.getId());
        host.run("press Trade");
        // Anger makes the trader hostile, and within two ticks the window closes on its own.
        npc.setPersistentAngerTarget(host.player.getUUID());
        npc.startPersistentAngerTimer();
        assertTrue(host.run("tick 2").contains("[screen closed]"));
    }

    @Test
    void valuesComeFromTheTableThenGearThenRarityAndWearAndCursesLowerThem() {
        assertEquals(1.0, ItemValues.value(new ItemStack(Items.EMERALD)));
        // A diamond is priced at 8, and the value scales with the stack count: 2 × 8 = 16.
        assertEquals(16.0, ItemValues.value(new ItemStack(Items.DIAMOND, 2)));
        // An iron sword is priced as two iron ingots; half worn, half the price.
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        assertEquals(2.0, ItemValues.value(sword));
        // An iron sword has 250 durability, so 125 damage is half worn and its price of 2.0 halves
        // to 1.0.
        sword.set(DataComponents.DAMAGE, 125);
        assertEquals(1.0, ItemValues.value(sword));
        // Items the table does not know fall back to rarity: a stackable common item is worth 0.1.
        assertEquals(0.1, ItemValues.value(new ItemStack(Items.MAP)), 1e-9);
        ItemStack cursed = new ItemStack(Items.IRON_SWORD);
        var curses = RegistryAccess.INSTANCE.registryOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment> binding = curses.wrapAsHolder(curses.get(ResourceLocation.withDefaultNamespace("binding_curse")));
        EnchantmentHelper.updateEnchantments(cursed, edit -> edit.set(binding, 1));
        // Enchanting makes it rare (a premium of 7); each curse takes 3 off.
        assertEquals(2.0 + 7.0 - 3.0, ItemValues.value(cursed));
        // A priced item keeps its table price and its enchantments add on top: Unbreaking I of III adds 2.
        ItemStack diamond = new ItemStack(Items.DIAMOND);
        Holder<Enchantment> unbreaking = curses.wrapAsHolder(curses.get(ResourceLocation.withDefaultNamespace("unbreaking")));
        EnchantmentHelper.updateEnchantments(diamond, edit -> edit.set(unbreaking, 1));
        // The diamond's table price of 8 plus 2 for the enchantment gives 10.
        assertEquals(8.0 + 2.0, ItemValues.value(diamond), 1e-9);
    }

    @Test
    void pricesEaseWithStandingAndMarkUpEachExtraStack() {
        // Standing 0 gives a factor of 1.0. The extremes give the configured devoted and angry
        // multipliers, and half the hostile threshold lands strictly between 1.0 and the angry
        // multiplier.
        assertEquals(1.0, ExchangePricing.dispositionFactor(0));
        assertEquals(RPGMinibossesEntities.config.exchangeDevotedPriceMultiplier, ExchangePricing.dispositionFactor(1000));
        assertEquals(RPGMinibossesEntities.config.exchangeAngryPriceMultiplier, ExchangePricing.dispositionFactor(-1000));
        double half = ExchangePricing.dispositionFactor(RPGMinibossesEntities.config.standingHostileBelow / 2);
        assertTrue(half > 1.0 && half < RPGMinibossesEntities.config.exchangeAngryPriceMultiplier);
        List<ItemStack> two = List.of(new ItemStack(Items.DIAMOND), new ItemStack(Items.DIAMOND));
        // Two separate one-diamond stacks cost 8 + 8 = 16, marked up once for the one extra stack;
        // with a markup of 0.1 that would be 17.6.
        assertEquals(16.0 * (1 + RPGMinibossesEntities.config.exchangeMarkupPerStack),
                ExchangePricing.quote(two, List.of(), 0, false).cost(), 1e-9);
        // A quote with nothing in its first list and a diamond in its second is not acceptable.
        assertFalse(ExchangePricing.quote(List.of(), List.of(new ItemStack(Items.DIAMOND)), 0, false).acceptable());
    }

    @Test
    void cyclingReplacesTheOldestStock() {
        MinibossEntity npc = trader();
        // Makes sure the stock exists before it is copied, so the comparison below sees real
        // items.
        npc.getExchangeStock().ensureGenerated(npc, host.player);
        List<ItemStack> before = new ArrayList<>();
        for (int i = 0; i < ExchangeStock.SIZE; i++) {
            before.add(npc.getExchangeStock().inventory().getItem(i).copy());
        }
        // Cycling with 2 must change at least one slot; ItemStack.matches compares item, count and
        // components.
        npc.getExchangeStock().cycle(npc, host.player, 2);
        int changed = 0;
        for (int i = 0; i < ExchangeStock.SIZE; i++) {
            changed += ItemStack.matches(before.get(i), npc.getExchangeStock().inventory().getItem(i)) ? 0 : 1;
        }
        assertNotEquals(0, changed);
    }
}
