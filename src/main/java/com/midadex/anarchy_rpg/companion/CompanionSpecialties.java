package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.conversation.ConversationOption;
import com.midadex.anarchy_rpg.conversation.ConversationOptions;
import com.midadex.anarchy_rpg.conversation.OptionAvailability;
import com.midadex.anarchy_rpg.entity.MinibossEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registration helpers shared by the specialty implementations.
 */
final class CompanionSpecialties {

    /** Length of one in-game day (Overworld dayTime / 24000). */
    private static final long TICKS_PER_DAY = 24000L;

    private CompanionSpecialties() {
    }

    /** The in-game day number (count of full days played in this world). */
    static long today(final MinecraftServer server) {
        // dayTime counts up across days rather than wrapping, so integer division gives the day
        // index: ticks 0–23999 are day 0, and 50000 is day 2.
        return server.overworld().getDayTime() / TICKS_PER_DAY;
    }

    /** Whether the specialty was already used today. */
    static boolean usedToday(final CompanionRecord record, final MinecraftServer server) {
        // A stamp later than today, such as after the clock is set back, also counts as used until
        // the day count catches up.
        return record.specialtyDay >= today(server);
    }

    static void markUsed(final CompanionRecord record, final MinecraftServer server) {
        record.specialtyDay = today(server);
        // Marked dirty so the new stamp is saved with the registry.
        CompanionRegistry.get(server).setDirty();
    }

    /** Lets the offer re-appear today. */
    static void resetDay(final CompanionRecord record, final MinecraftServer server) {
        // -1 lies below day 0, so usedToday is false until the next markUsed.
        record.specialtyDay = -1L;
        CompanionRegistry.get(server).setDirty();
    }

    /**
     * Registers a specialty option: available only when the conversing NPC IS
     * the specialty, not spent for the day (for daily specialties), and the
     * specialty's own condition holds; the action runs on the server.
     */
    static void register(final CompanionSpecialty specialty, final Check check,
                         final Action action) {
        final ConversationOption option = specialty.option();
        // Specialties with a null option, such as TRADER and NONE, cannot be registered; this
        // fails at registration time instead of when a conversation runs.
        if (option == null) {
            throw new IllegalArgumentException(specialty + " has no conversation option");
        }
        ConversationOptions.register(option,
                (npc, player, disposition) -> availability(specialty, check, npc, player),
                (npc, player, argument) -> {
                    final CompanionRecord record = Companions.recordFor(player, npc);
                    // A missing record, for example after the companion was released, makes the
                    // action report false.
                    return record != null && action.run(npc, player, record, argument);
                });
    }

    private static OptionAvailability availability(final CompanionSpecialty specialty,
                                                   final Check check,
                                                   final MinibossEntity npc,
                                                   final ServerPlayer player) {
        final CompanionRecord record = Companions.recordFor(player, npc);
        // Any of these conditions hides the option outright, before the specialty's own check
        // runs.
        if (record == null || CompanionSpecialty.of(npc) != specialty
                || npc.isIncapacitated() || npc.isDeparting() || record.onTrip()) {
            return OptionAvailability.HIDDEN;
        }
        final OptionAvailability own = check.check(npc, player, record);
        // A hiding result from the specialty's own check stands; only a shown result can be
        // replaced by the daily notice below.
        if (!own.shown()) {
            return own;
        }
        if (specialty.daily() && usedToday(record, player.getServer())) {
            return OptionAvailability.disabled(Component.translatable(
                    "conversation.anarchy_rpg.specialty.tomorrow"));
        }
        return own;
    }

    @FunctionalInterface
    interface Check {
        OptionAvailability check(MinibossEntity npc, ServerPlayer player, CompanionRecord record);
    }

    @FunctionalInterface
    interface Action {
        boolean run(MinibossEntity npc, ServerPlayer player, CompanionRecord record, int argument);
    }
}
