/*
 * Hooks a Brigadier command tree into the Architectury command registration event, and each leaf
 * acts for the calling player, so a non-player source fails at getPlayerOrException. refill
 * ray-casts from the player's eyes to find a MinibossEntity and resets its RumorCharges to the
 * configured maximum. forget and engage instead pass the player's UUID to the server-wide
 * RumorState. Handlers return 1 on success and 0 when refill finds no target.
 */
package com.midadex.anarchy_rpg.rumor;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Dev levers for the rumor economy: {@code /rpgminibosses rumors refill}
 * (refill who you are looking at), {@code rumors forget} (forget every rumor
 * the caller was told) and {@code rumors engage} (let the caller be the subject
 * of rumors). Op-only.
 */
final class RumorDebugCommand {

    /**
     * Ray length in blocks for the refill pick; it is also squared below as the search distance.
     */
    private static final double REACH = 16D;

    private RumorDebugCommand() {
    }

    static void register() {
        // The requires on the root node gates every subcommand at permission level 2.
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("rpgminibosses")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.literal("rumors")
                                        .then(Commands.literal("refill")
                                                .executes(RumorDebugCommand::refill))
                                        .then(Commands.literal("forget")
                                                .executes(RumorDebugCommand::forget))
                                        .then(Commands.literal("engage")
                                                .executes(RumorDebugCommand::engage)))));
    }

    private static int refill(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        Vec3 start = player.getEyePosition();
        // End point lies REACH blocks along the look vector; for example, eyes at y 64 looking
        // straight up give an end at y 80.
        Vec3 end = start.add(player.getLookAngle().scale(REACH));
        // Searches entities crossed by the eye-to-end segment inside its bounding box grown by one
        // block, keeping the nearest MinibossEntity. The last argument is a squared distance, so
        // REACH * REACH is 256.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, start, end,
                new AABB(start, end).inflate(1D), entity -> entity instanceof MinibossEntity,
                REACH * REACH);
        // The pattern match rechecks the type and binds npc for the refill below.
        if (hit == null || !(hit.getEntity() instanceof MinibossEntity npc)) {
            context.getSource().sendFailure(Component.literal("No adventurer under the crosshair."));
            return 0;
        }
        // Read at execution time, so the refill uses whatever cap the config holds now.
        int max = RPGMinibossesEntities.config.rumorChargesMax;
        // refill also clears banked partial progress, not just the whole-charge count.
        npc.getRumorCharges().refill(max);
        context.getSource().sendSuccess(
                () -> Component.literal(npc.getName().getString() + " has " + max + " rumors again."), false);
        return 1;
    }

    private static int forget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // Acts only on the caller's own entries; the command takes no target argument.
        RumorState.get(player.getServer()).forget(player.getUUID());
        context.getSource().sendSuccess(() -> Component.literal("Forgot every rumor you were told."), false);
        return 1;
    }

    private static int engage(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // As with forget, only the caller's UUID is marked.
        RumorState.get(player.getServer()).markEngaged(player.getUUID());
        context.getSource().sendSuccess(() -> Component.literal("You can now be the subject of rumors."), false);
        return 1;
    }
}
