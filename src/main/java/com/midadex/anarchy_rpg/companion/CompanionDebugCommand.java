/*
 * Lets operators inspect the calling player's companion for debugging. show builds one line from
 * several sources: the registry record's mode, timers and trip, the live entity's flags when it is
 * loaded, the last known position and the rendezvous. specialty reports the daily specialty state
 * and the patrol counters. It can first reset the day. Both handlers read the record through
 * CompanionRegistry.get(server).ofOwner and reply with a single literal message.
 */
package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * {@code /rpgminibosses companion} and {@code /rpgminibosses companion specialty}:
 * operator-only debug output, kept as untranslated text.
 */
final class CompanionDebugCommand {

    private CompanionDebugCommand() {}

    static void register() {
        // requires() sits on the root, so permission level 2 applies to every branch. "companion"
        // runs show, "companion specialty" runs specialty(false), and "companion specialty reset"
        // runs specialty(true).
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, selection) ->
                dispatcher.register(Commands.literal("rpgminibosses")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("companion")
                                .executes(CompanionDebugCommand::show)
                                .then(Commands.literal("specialty")
                                        .executes(context -> specialty(context, false))
                                        .then(Commands.literal("reset")
                                                .executes(context -> specialty(context, true)))))));
    }

    private static int show(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        MinecraftServer server = context.getSource().getServer();
        CompanionRecord companion = CompanionRegistry.get(server).ofOwner(player.getUUID());
        // The rendezvous is fetched before the null check so it is reported even when there is no
        // companion.
        GlobalPos rendezvous = Companions.rendezvousOf(server, player.getUUID());
        if (companion == null) {
            context.getSource().sendSuccess(
                    () -> net.minecraft.network.chat.Component.literal("No companion. Rendezvous: " + describe(rendezvous)),
                    false);
            return 1;
        }
        // now is a tick count used to turn absolute deadlines into remaining ticks. Math.max
        // clamps past deadlines to 0: stayUntil 1200 at now 1500 prints 0, not -300.
        long now = Companions.now(server);
        // The first 8 characters of a UUID string are its first hex group, which is enough to tell
        // companions apart in the output.
        StringBuilder line = new StringBuilder("Companion " + companion.npc().toString().substring(0, 8)
                + ": " + companion.mode());
        // Only STAYING and DOWNED have a deadline to show; every other mode adds nothing here.
        switch (companion.mode()) {
            case STAYING -> line.append(", stays for ").append(Math.max(0, companion.stayUntil() - now)).append(" ticks");
            case DOWNED -> line.append(", up in ").append(Math.max(0, companion.downUntil() - now)).append(" ticks");
            default -> { }
        }
        if (companion.onTrip()) {
            line.append(", on a simulated trip, arriving in ")
                    .append(Math.max(0, companion.tripArrivesAt() - now)).append(" ticks");
        }
        // When the entity is loaded, its live state is shown next to the record's.
        Entity found = Companions.findAnywhere(server, companion.npc());
        // loaded is true for any entity found under that id. The bracketed details below appear
        // only when it is a MinibossEntity.
        line.append(", loaded: ").append(found != null);
        if (found instanceof MinibossEntity npc) {
            // The incarnation prints as entity/record so a mismatch is visible. companion-downed
            // and recruit-downed come from two separate sources, isDowned() and the DOWN data
            // value.
            line.append(" [incarnation ").append(npc.getCompanionIncarnation()).append("/")
                    .append(companion.incarnation)
                    .append(", companion-downed ").append(npc.isDowned())
                    .append(", recruit-downed ").append(npc.getEntityData().get(MinibossEntity.DOWN))
                    .append(", sitting ").append(npc.isSitting())
                    .append(", vehicle ").append(npc.isPassenger())
                    .append(", departing ").append(npc.isDeparting())
                    .append(", AI off ").append(npc.isNoAi())
                    .append(", health ").append(String.format(java.util.Locale.ROOT,
                            "%.1f/%.1f", npc.getHealth(), npc.getMaxHealth()))
                    .append(", target ")
                    .append(npc.getTarget() == null ? "none" : npc.getTarget().getName().getString())
                    .append("]");
        }
        // A null lastKnown prints "never" rather than describe's "none set", which keeps it
        // distinct from an unset rendezvous.
        line.append(", last seen ").append(companion.lastKnown() == null
                ? "never" : describe(companion.lastKnown()));
        line.append(", rendezvous ").append(describe(rendezvous));
        String text = line.toString();
        context.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(text), false);
        return 1;
    }

    private static int specialty(CommandContext<CommandSourceStack> context, boolean reset)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        MinecraftServer server = context.getSource().getServer();
        CompanionRecord companion = CompanionRegistry.get(server).ofOwner(player.getUUID());
        if (companion == null) {
            context.getSource().sendFailure(net.minecraft.network.chat.Component.literal("No companion."));
            return 0;
        }
        // The reset runs before the report is built, so the output already shows the reset state.
        if (reset) {
            CompanionSpecialties.resetDay(companion, server);
        }
        Entity npc = Companions.findAnywhere(server, companion.npc());
        // The specialty can only be read from a loaded MinibossEntity. Otherwise it prints
        // "unknown (not loaded)".
        String specialty = npc instanceof MinibossEntity miniboss
                ? CompanionSpecialty.of(miniboss).name() : "unknown (not loaded)";
        String text = "Specialty " + specialty
                + ", today is day " + CompanionSpecialties.today(server)
                + ", last used " + (companion.specialtyDay() < 0 ? "never" : "day " + companion.specialtyDay())
                + (CompanionSpecialties.usedToday(companion, server) ? " (spent)" : " (ready)")
                + ", patrolling " + companion.patrolling()
                + (companion.patrolling() ? " (rounds " + companion.completedPatrols()
                + ", leashed " + companion.patrolLeashes()
                + ", this round " + companion.patrolRoundTicks() + " ticks)" : "");
        context.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(text), false);
        return 1;
    }

    /**
     * Turns a null position into "none set", and otherwise into short coordinates followed by the
     * dimension id.
     */
    private static String describe(@Nullable GlobalPos pos) {
        if (pos == null) {
            return "none set";
        }
        return pos.pos().toShortString() + " in " + pos.dimension().location();
    }
}
