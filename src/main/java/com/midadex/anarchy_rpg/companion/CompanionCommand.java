/*
 * Gives players two commands for managing their companion. Each handler gets the calling player
 * and looks up that player's record through CompanionRegistry.get(server).ofOwner(uuid). It then
 * updates the registry, the loaded entity or both. Replies are translatable texts built by text().
 * The handler returns 0 when the player has no companion and 1 otherwise.
 */
package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The player-facing {@code /companion} command (recall, release) and
 * {@code /dismisscompanion}.
 */
final class CompanionCommand {

    private CompanionCommand() {}

    static void register() {
        // The two listeners register separate root literals, and neither calls requires(), so any
        // player source can run them.
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, selection) ->
                dispatcher.register(Commands.literal("companion")
                        .then(Commands.literal("recall").executes(CompanionCommand::recall))
                        .then(Commands.literal("release").executes(CompanionCommand::release))));

        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, selection) ->
                dispatcher.register(Commands.literal("dismisscompanion")
                        .executes(CompanionCommand::dismissWithoutRefund)));
    }

    /**
     * /dismisscompanion: drops the companion from the registry without a refund. If the
     * current incarnation is loaded, it is stood up and walks off.
     */
    private static int dismissWithoutRefund(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        // getPlayerOrException throws CommandSyntaxException for a non-player source such as the
        // console, so the command stops before it reaches the registry.
        ServerPlayer player = context.getSource().getPlayerOrException();
        CompanionRegistry registry = CompanionRegistry.get(player.getServer());
        CompanionRecord companion = registry.ofOwner(player.getUUID());
        if (companion == null) {
            context.getSource().sendFailure(text("none"));
            return 0;
        }
        // The record was read before this release call, so its npc id and incarnation are still
        // there for the entity check below.
        registry.release(player.getUUID());
        // The entity is touched only when its incarnation equals the record's. A loaded NPC with
        // any other incarnation is left as it is.
        if (Companions.findAnywhere(player.getServer(), companion.npc())
                instanceof MinibossEntity npc
                && npc.getCompanionIncarnation() == companion.incarnation) {
            // The downed flag is cleared before walkOff so the NPC does not leave in a downed
            // state.
            npc.setCompanionDowned(false);
            Companions.walkOff(player, npc);
        }
        context.getSource().sendSuccess(() -> text("dismissed_no_refund"), false);
        return 1;
    }

    /**
     * Sends the companion home unless it is already on a simulated trip, passing the loaded
     * entity along when there is one.
     */
    private static int recall(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        CompanionRecord companion = CompanionRegistry.get(player.getServer()).ofOwner(player.getUUID());
        if (companion == null) {
            context.getSource().sendFailure(text("none"));
            return 0;
        }
        // During a simulated trip nothing is sent home, but the player still gets the "recalled"
        // reply.
        if (!companion.onTrip()) {
            // loaded is null when no entity is found or the entity found is not a MinibossEntity,
            // and sendHome receives that null.
            MinibossEntity loaded = Companions.findAnywhere(player.getServer(), companion.npc()) instanceof MinibossEntity npc
                    ? npc : null;
            Companions.sendHome(player.getServer(), companion, loaded);
        }
        context.getSource().sendSuccess(() -> text("recalled"), false);
        return 1;
    }

    /**
     * Releases the player's companion; fails when there is none.
     */
    private static int release(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // Companions.release returns null when there is no companion. Otherwise the component it
        // returns becomes the success message.
        Component feedback = Companions.release(player);
        if (feedback == null) {
            context.getSource().sendFailure(text("none"));
            return 0;
        }
        context.getSource().sendSuccess(() -> feedback, false);
        return 1;
    }

    /**
     * Prefixes the key, so "none" becomes companion.anarchy_rpg.none.
     */
    private static Component text(String key) {
        return Component.translatable("companion.anarchy_rpg." + key);
    }
}
