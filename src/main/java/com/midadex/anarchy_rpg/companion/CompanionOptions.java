/*
 * Registers the five commands that an owner can give a companion in conversation, each as an
 * availability gate plus an action. Every gate starts from the player's record for this companion,
 * so these options never appear for a player who does not own it; a mode test then narrows which
 * options show. When an option is chosen, its action looks the record up again and passes it to
 * Companions, which carries out the order.
 */
package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.conversation.ConversationOption;
import com.midadex.anarchy_rpg.conversation.ConversationOptions;
import com.midadex.anarchy_rpg.conversation.OptionAvailability;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.Disposition;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Conversation options for a companion.
 */
final class CompanionOptions {

    private CompanionOptions() {
    }

    static void register() {
        ConversationOptions.register(ConversationOption.FOLLOW,
                (npc, player, disposition) -> shownFor(npc, player, mode -> mode != CompanionMode.FOLLOWING),
                (npc, player, argument) -> act(npc, player, record -> Companions.follow(player, npc, record)));

        // The argument is the number of hours, clamped to 1..24.
        ConversationOptions.register(ConversationOption.STAY,
                (npc, player, disposition) -> shownFor(npc, player, mode -> true),
                (npc, player, argument) -> act(npc, player, record -> {
                    // Example: an argument of 0 becomes 1, giving "1 hour", and 30 becomes 24,
                    // giving "24 hours"; the wait in ticks is that hour count times
                    // TICKS_PER_HOUR.
                    int hours = Math.max(ConversationOption.WAIT_MIN_HOURS,
                            Math.min(ConversationOption.WAIT_MAX_HOURS, argument));
                    Companions.stay(player, npc, record, hours * ConversationOption.TICKS_PER_HOUR,
                            hours + (hours == 1 ? " hour" : " hours"));
                }));

        // Its gate may disable this option with a reason instead of hiding it.
        ConversationOptions.register(ConversationOption.GO_TO_BASE,
                CompanionOptions::rendezvousWaitAvailability,
                (npc, player, argument) -> act(npc, player, record -> Companions.goToRendezvous(player, npc, record)));

        ConversationOptions.register(ConversationOption.SET_RENDEZVOUS_HERE,
                CompanionOptions::rendezvousAvailability,
                (npc, player, argument) -> act(npc, player, record -> Companions.setRendezvous(player, npc)));

        ConversationOptions.register(ConversationOption.DISMISS,
                (npc, player, disposition) -> shownFor(npc, player, mode -> true),
                (npc, player, argument) -> act(npc, player, record -> Companions.dismiss(player, npc)));
    }

    /** The option appears only when this companion belongs to this player and the mode allows it. */
    private static OptionAvailability shownFor(MinibossEntity npc, ServerPlayer player,
            ModeTest modeAllowed) {
        CompanionRecord record = Companions.recordFor(player, npc);
        return record != null && modeAllowed.test(record.mode())
                ? OptionAvailability.ENABLED : OptionAvailability.HIDDEN;
    }

    /** GO_TO_BASE explains its gate instead of vanishing: no rendezvous point, nowhere to go. */
    private static OptionAvailability rendezvousWaitAvailability(MinibossEntity npc, ServerPlayer player,
            Disposition disposition) {
        // The option is hidden when the companion is already at the base or on its way there.
        OptionAvailability base = shownFor(npc, player,
                mode -> mode != CompanionMode.AT_BASE && mode != CompanionMode.TRAVELING_TO_BASE);
        if (!base.shown()) {
            return base;
        }
        // An owner with no rendezvous point still sees the option, but it is disabled with that
        // reason.
        if (Companions.rendezvousOf(player.getServer(), player.getUUID()) == null) {
            return OptionAvailability.disabled(Component.translatable("conversation.anarchy_rpg.rendezvous.none"));
        }
        return OptionAvailability.ENABLED;
    }

    /** Setting the point is gated by the rendezvous radius around the player's spawn. */
    private static OptionAvailability rendezvousAvailability(MinibossEntity npc, ServerPlayer player,
            Disposition disposition) {
        if (Companions.recordFor(player, npc) == null) {
            return OptionAvailability.HIDDEN;
        }
        // The player's current block in their current dimension is checked against their spawn
        // point.
        GlobalPos here = GlobalPos.of(player.level().dimension(), player.blockPosition());
        if (!Companions.withinRendezvousRadius(here, Companions.spawnOf(player))) {
            // The configured radius is cut to a whole number for the message, so 48.7 is shown as
            // 48.
            int radius = (int) RPGMinibossesEntities.config.companionRendezvousRadius;
            return OptionAvailability.disabled(
                    Component.translatable("conversation.anarchy_rpg.rendezvous.too_far", radius));
        }
        return OptionAvailability.ENABLED;
    }

    @FunctionalInterface
    private interface ModeTest {
        boolean test(CompanionMode mode);
    }

    /** Look the record up again and apply an order if it still exists. */
    private static boolean act(MinibossEntity npc, ServerPlayer player, Order order) {
        // The record is fetched again because it may have been released between the time the
        // option was shown and the time it was chosen; in that case the order is skipped and
        // nothing is reported.
        CompanionRecord record = Companions.recordFor(player, npc);
        if (record != null) {
            order.apply(record);
        }
        return false;
    }

    @FunctionalInterface
    private interface Order {
        void apply(CompanionRecord record);
    }
}
