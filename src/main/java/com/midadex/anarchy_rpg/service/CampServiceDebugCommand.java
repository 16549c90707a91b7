/*
 * Finds the adventurer the operator is looking at, optionally wipes its camp-service ledger, then
 * sends one report: its specialty, its hub (or that it has none), the current day, and for each
 * service kind backed by a CampService, the price, the uses left today and any refusal reason.
 */
package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.companion.CompanionSpecialty;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.hub.HubAnchor;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * {@code /rpgminibosses camp [reset]}: the ledger of the adventurer under the crosshair -- their
 * hub kind, then every camp service with its price and remaining daily uses.
 *
 * <p>{@code reset} clears that adventurer's use ledger first.
 */
final class CampServiceDebugCommand {
    /**
     * Serves twice: as the length of the look ray and, squared, as the farthest hit distance the
     * entity search accepts (16 blocks, so 256).
     */
    private static final double REACH = 16.0;

    private CampServiceDebugCommand() {}

    static void register() {
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, environment) ->
                // Operators only.
                dispatcher.register(Commands.literal("rpgminibosses")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.literal("camp")
                                .executes(ctx -> run(ctx, false))
                                .then(Commands.literal("reset")
                                        .executes(ctx -> run(ctx, true))))));
    }

    private static int run(CommandContext<CommandSourceStack> ctx, boolean reset) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        Vec3 eye = player.getEyePosition();
        Vec3 reachEnd = eye.add(player.getLookAngle().scale(REACH));
        // The box spans eye to ray end, grown by one block, so adventurers whose hitbox only
        // brushes the ray are still candidates; the filter ignores every other entity.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, reachEnd,
                new AABB(eye, reachEnd).inflate(1.0), e -> e instanceof MinibossEntity, REACH * REACH);
        if (!(hit != null && hit.getEntity() instanceof MinibossEntity npc)) {
            ctx.getSource().sendFailure(Component.literal("No adventurer under the crosshair."));
            return 0;
        }
        // readNbt clears the map before loading, so an empty tag leaves the ledger empty. The
        // reset runs before the report, so the report shows full daily uses.
        if (reset) npc.getCampServiceUses().readNbt(new CompoundTag());

        HubAnchor hub = CampServices.hubOf(npc);
        StringBuilder out = new StringBuilder(npc.getName().getString())
                .append(": ").append(CompanionSpecialty.of(npc).name())
                .append(hub == null ? ", not a camp resident"
                        : ", lives at a " + hub.kind().name().toLowerCase(Locale.ROOT)
                        + " centred " + hub.center().toShortString())
                .append(", day ").append(CampServices.today(player.getServer()));
        for (PaidServiceKind kind : PaidServiceKind.values()) {
            // Kinds served by something other than a CampService have no daily ledger or shared
            // refusal, so they are left out of the report.
            if (!(kind.service() instanceof CampService service)) continue;
            // Shared refusals are checked before the service's own. A null result means the
            // service would be offered.
            Component why = service.whyNot(npc, player);
            out.append("\n  ").append(kind.name())
                    .append(": ").append(String.format(Locale.ROOT, "%.1f",
                            service.price(npc, player)))
                    .append(", ").append(CampServices.usesLeft(npc, player, kind, service.dailyUses()))
                    .append(" left today")
                    .append(why == null ? "" : ", refused: " + why.getString());
        }
        // Turns the builder into a fixed string before the lambda captures it.
        String text = out.toString();
        ctx.getSource().sendSuccess(() -> Component.literal(text), false);
        return 1;
    }
}
