/*
 * Adds an op-only "rpgminibosses hubs" command for inspecting hubs in game. Both branches find the
 * hub nearest the calling player within SEARCH blocks through HubTurnover.nearest. The bare form
 * reports the hub's kind, its center, the holding faction's name, residents present against the
 * roster size, and the ticks until the next rotation. The rotate branch runs HubTurnover.handle at
 * once and marks HubState dirty so the result is saved.
 */
package com.midadex.anarchy_rpg.hub;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.FactionState;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class HubDebugCommand {

    /**
     * Search radius in blocks; the failure message prints it as 256.
     */
    private static final double SEARCH = 256;

    private HubDebugCommand() {
    }

    static void register() {
        // Permission level 2 limits both branches to operators.
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("rpgminibosses").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("hubs")
                                .executes(HubDebugCommand::show)
                                .then(Commands.literal("rotate").executes(HubDebugCommand::rotate)))));
    }

    /** The nearest hub to the caller, and the state of it. */
    private static int show(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Throws when the source is not a player, such as the console, so the command fails with
        // an error.
        ServerPlayer player = context.getSource().getPlayerOrException();
        HubAnchor anchor = HubTurnover.nearest(player.serverLevel(), player.blockPosition(), SEARCH);
        if (anchor == null) {
            context.getSource().sendFailure(Component.literal("No hub found within " + (int) SEARCH + " blocks."));
            return 0;
        }
        // Counts residents whose UUID resolves to a loaded MinibossEntity in the caller's level;
        // residents that are unloaded or gone count only toward the roster.
        long present = anchor.residents.stream()
                .filter(resident -> player.serverLevel().getEntity(resident.uuid()) instanceof MinibossEntity)
                .count();
        long interval = RPGMinibossesEntities.config.hubRotationTicks;
        // For example, a lastRotation of 10000, an interval of 24000 and a game time of 30000
        // leave 4000 ticks. An overdue hub goes negative, which the message clamps to 0.
        long next = anchor.lastRotation + interval - player.serverLevel().getGameTime();
        Component faction = anchor.party == null
                ? Component.literal("no party yet")
                : FactionState.roster(context.getSource().getServer()).get(anchor.party.faction()).name();
        Component line = Component.literal(anchor.kind + " at " + anchor.center().toShortString() + " — ").append(faction)
                .append(Component.literal(", residents " + present + " present / " + anchor.residents.size()
                        + " on roster, next rotation in " + Math.max(0, next) + " ticks"));
        // false keeps the reply to the caller instead of broadcasting it to other operators.
        context.getSource().sendSuccess(() -> line, false);
        return 1;
    }

    /** Rotate the nearest hub right now, instead of waiting out the interval. */
    private static int rotate(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        HubAnchor anchor = HubTurnover.nearest(player.serverLevel(), player.blockPosition(), SEARCH);
        if (anchor == null) {
            context.getSource().sendFailure(Component.literal("No hub found within " + (int) SEARCH + " blocks."));
            return 0;
        }
        HubTurnover.handle(player.serverLevel(), anchor, true);
        // The anchor was changed outside HubState, so it must be flagged for saving or the
        // rotation may be lost on restart.
        HubState.get(player.serverLevel()).setDirty();
        context.getSource().sendSuccess(
                () -> Component.literal("Rotated. " + anchor.residents.size() + " residents on roster."), false);
        return 1;
    }
}
