/*
 * Adds two conversation services for companions that work on the player's main-hand item: removing
 * curse enchantments, and splitting the non-curse enchantments into single-enchantment books. Each
 * service pairs a check, which decides whether the option is enabled, with an action that changes
 * the held stack, plays effects and replies through the conversation. Disenchanting takes two
 * steps. The first use stores a per-player warning in ARMED with an expiry, and only a second use
 * on the same NPC with a matching stack before that expiry consumes the item. The specialty day is
 * marked spent only when an item is actually changed.
 */
package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.conversation.Conversations;
import com.midadex.anarchy_rpg.conversation.OptionAvailability;
import com.midadex.anarchy_rpg.entity.MinibossEntity;

import dev.architectury.event.events.common.PlayerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.jetbrains.annotations.Nullable;

/**
 * Enchanting specialties: the Templar cleanses the held item of curses, and
 * the Archmage disenchants it into books.
 */
final class EnchantingSpecialties {

    /**
     * Prefix for the translation keys that line builds.
     */
    private static final String NS = "anarchy_rpg";

    /**
     * The disenchant warning sticks for 200 ticks: speak again within that
     * same window, to the same NPC, with the same item in hand to split the
     * enchantments off. Change the item and the warning is forfeit.
     */
    private static final long CONFIRM_TICKS = 200L;

    /**
     * until is an absolute time, Companions.now plus CONFIRM_TICKS. item is a copy taken at
     * arming, so later edits to the held stack cannot change what it is compared against.
     */
    private record Armed(UUID npc, ItemStack item, long until) {
    }

    /** Pending disenchant warnings, per player. */
    private static final Map<UUID, Armed> ARMED = new HashMap<>();

    private EnchantingSpecialties() {
    }

    /**
     * Setup hook that wires both services into the specialty framework. The quit listener drops
     * the player's pending warning, so ARMED keeps no entries for players who have left.
     */
    static void register() {
        CompanionSpecialties.register(CompanionSpecialty.CLEANSE,
                EnchantingSpecialties::cleanseCheck, EnchantingSpecialties::cleanse);
        CompanionSpecialties.register(CompanionSpecialty.DISENCHANT,
                EnchantingSpecialties::disenchantCheck, EnchantingSpecialties::disenchant);
        PlayerEvent.PLAYER_QUIT.register(player -> ARMED.remove(player.getUUID()));
    }

    /**
     * For example, line("cleanse.done", name) gives the key conversation.anarchy_rpg.cleanse.done
     * with name as its argument.
     */
    private static Component line(final String key, final Object... args) {
        return Component.translatable("conversation." + NS + "." + key, args);
    }

    // ── Shared item sense ─────────────────────────────────────────────────────

    private static ItemEnchantments enchantments(final ItemStack stack) {
        // Enchanted books hold their enchantments in the stored-enchantments component and other
        // items in the regular one. A stack with neither gives the empty set.
        return stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK)
                ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS,
                ItemEnchantments.EMPTY);
    }

    /**
     * When curses is true this counts the curse entries, otherwise the non-curse ones. A sword
     * with Sharpness, Unbreaking and Curse of Vanishing gives 1 for true and 2 for false.
     */
    private static int count(final ItemStack stack, final boolean curses) {
        int n = 0;
        for (final var entry : enchantments(stack).entrySet()) {
            if (entry.getKey().is(EnchantmentTags.CURSE) == curses) n++;
        }
        return n;
    }

    // ── Cleanse: strip the curses ─────────────────────────────────────────────

    private static OptionAvailability cleanseCheck(final MinibossEntity npc,
                                                   final ServerPlayer player,
                                                   final CompanionRecord record) {
        return count(player.getMainHandItem(), true) > 0
                ? OptionAvailability.ENABLED
                : OptionAvailability.disabled(line("cleanse.need_curse"));
    }

    private static boolean cleanse(final MinibossEntity npc, final ServerPlayer player,
                                   final CompanionRecord record, final int argument) {
        final ItemStack stack = player.getMainHandItem();
        // Checks again because the held item may have changed since the option was shown.
        // Returning with no change leaves the day unspent.
        if (count(stack, true) == 0) return true;
        // The name is taken before any change, so the reply names the item as it was, even if it
        // is about to become a plain book.
        final Component name = stack.getHoverName();
        // Drops every curse-tagged entry and keeps the other enchantments at their levels.
        EnchantmentHelper.updateEnchantments(stack, builder ->
                builder.removeIf(entry -> entry.is(EnchantmentTags.CURSE)));
        // An enchanted book emptied of curses becomes a plain book.
        if (stack.is(Items.ENCHANTED_BOOK) && enchantments(stack).isEmpty()) {
            // The plain book keeps the stack's count.
            player.setItemInHand(InteractionHand.MAIN_HAND,
                    new ItemStack(Items.BOOK, stack.getCount()));
        }
        // Runs only after a curse was really removed.
        CompanionSpecialties.markUsed(record, player.getServer());
        npc.level().playSound(null, npc.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
                SoundSource.NEUTRAL, 0.8F, 1.4F);
        // Particles can be sent only through a server level.
        if (npc.level() instanceof final ServerLevel world) {
            world.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY(0.6),
                    player.getZ(), 16, 0.3, 0.3, 0.3, 0.02);
        }
        Conversations.reply(npc, player, line("cleanse.done", name));
        return true;
    }

    // ── Disenchant: split the enchantments into books ─────────────────────────

    private static boolean disenchantable(final ItemStack stack) {
        // A book with a single enchantment would just become the same book again, so books need
        // two or more non-curse enchantments and other items need one. A book with only Mending is
        // refused with the single_book line.
        final int kept = count(stack, false);
        return stack.is(Items.ENCHANTED_BOOK) ? kept >= 2 : kept >= 1;
    }

    private static OptionAvailability disenchantCheck(final MinibossEntity npc,
                                                      final ServerPlayer player,
                                                      final CompanionRecord record) {
        final ItemStack stack = player.getMainHandItem();
        if (!disenchantable(stack)) {
            return OptionAvailability.disabled(line(stack.is(Items.ENCHANTED_BOOK)
                    ? "disenchant.single_book" : "disenchant.need_enchant"));
        }
        // While a warning is live, the option carries the armed line instead of the plain enabled
        // state.
        if (armedFor(player, npc, stack) != null) {
            return new OptionAvailability(true, true, line("disenchant.armed"));
        }
        return OptionAvailability.ENABLED;
    }

    /**
     * The disenchant warning, if the player is currently answering it for this
     * same NPC and item; an expired or changed warning is dropped here.
     */
    @Nullable
    private static Armed armedFor(final ServerPlayer player, final MinibossEntity npc,
                                  final ItemStack stack) {
        final Armed armed = ARMED.get(player.getUUID());
        if (armed == null) return null;
        // ItemStack.matches compares item, count and components, so changing the stack size or its
        // enchantments forfeits the warning. A warning armed at time 1000 expires after 1200: it
        // still holds at 1200 and is dropped at 1201.
        final boolean stillValid = armed.npc().equals(npc.getUUID())
                && Companions.now(player.getServer()) <= armed.until()
                && ItemStack.matches(armed.item(), stack);
        if (!stillValid) {
            ARMED.remove(player.getUUID());
            return null;
        }
        return armed;
    }

    private static boolean disenchant(final MinibossEntity npc, final ServerPlayer player,
                                      final CompanionRecord record, final int argument) {
        final ItemStack stack = player.getMainHandItem();
        // Checks again, because the stack may have changed since the option was offered.
        if (!disenchantable(stack)) return true;
        // Build one fresh enchanted book per curse-free enchantment.
        final List<ItemStack> books = new ArrayList<>();
        final MutableComponent list = Component.empty();
        // The books and the name list are built before the arming check, because the warning lists
        // the same enchantments the confirmation will produce.
        for (final var entry : enchantments(stack).entrySet()) {
            if (entry.getKey().is(EnchantmentTags.CURSE)) continue;
            if (!books.isEmpty()) list.append(", ");
            list.append(Enchantment.getFullname(entry.getKey(), entry.getIntValue()));
            final ItemEnchantments.Mutable one =
                    new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            // Copies the level onto an empty set, so Sharpness IV becomes one book of Sharpness
            // IV.
            one.upgrade(entry.getKey(), entry.getIntValue());
            final ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
            book.set(DataComponents.STORED_ENCHANTMENTS, one.toImmutable());
            books.add(book);
        }
        // On the first use, or after the warning has lapsed, only the warning is stored and no
        // item or day is spent.
        if (armedFor(player, npc, stack) == null) {
            // First use only arms the warning; the day is not spent.
            ARMED.put(player.getUUID(), new Armed(npc.getUUID(), stack.copy(),
                    Companions.now(player.getServer()) + CONFIRM_TICKS));
            MutableComponent warning = line("disenchant.warn",
                    stack.getHoverName(), list).copy();
            // The extra note is added when curses are present, since those curses are not turned
            // into books.
            if (count(stack, true) > 0) {
                warning = warning.append(" ").append(line("disenchant.warn_curses"));
            }
            Conversations.reply(npc, player, warning);
            return true;
        }
        // The warning is cleared before anything is consumed, so the next disenchant starts with a
        // fresh warning.
        ARMED.remove(player.getUUID());
        // Consumes one item of the held stack, along with any curses on it.
        stack.shrink(1);
        for (final ItemStack book : books) {
            // Each book goes into the inventory, or is dropped at the player when no slot can take
            // it.
            player.getInventory().placeItemBackInInventory(book);
        }
        CompanionSpecialties.markUsed(record, player.getServer());
        npc.level().playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT,
                SoundSource.NEUTRAL, 0.8F, 1.0F);
        npc.level().playSound(null, player.blockPosition(), SoundEvents.FIRE_EXTINGUISH,
                SoundSource.NEUTRAL, 0.6F, 1.0F);
        if (npc.level() instanceof final ServerLevel world) {
            world.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY(0.6),
                    player.getZ(), 30, 0.3, 0.3, 0.3, 0.03);
            world.sendParticles(ParticleTypes.LARGE_SMOKE, player.getX(), player.getY(0.6),
                    player.getZ(), 10, 0.2, 0.2, 0.2, 0.01);
        }
        // The number of books equals the number of non-curse enchantments.
        Conversations.reply(npc, player, line("disenchant.done", books.size()));
        return true;
    }
}
