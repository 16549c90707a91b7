/*
 * Registers an operator-only command tree under two interchangeable subcommand names, with three
 * actions: a roster printout, an inspection of the adventurer under the crosshair, and a standing
 * override. Each action needs a player source, because getPlayerOrException fails for any other
 * caller. Each reads the save's roster from FactionState and per-player standings from
 * StandingLedger, then answers the caller in chat without broadcasting to other operators.
 * Dispositions come from Disposition.ofStanding with thresholds built from the config, or from
 * Factions.disposition for an inspected adventurer.
 */
package com.midadex.anarchy_rpg.faction;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * {@code /rpgminibosses guilds} (alias {@code factions}): lists the world's
 * guilds, the standing with them and the relations between them, plus
 * {@code look} and {@code standing &lt;guild&gt; &lt;value&gt;}. OP-only.
 */
final class FactionDebugCommand {

	/** Reach for {@code look}, in blocks. */
	private static final double REACH = 48.0;

	private FactionDebugCommand() {
	}

	/**
	 * The permission check sits on the root literal, so it covers both aliases and every child
	 * node beneath them.
	 */
	static void register() {
		CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, selection) ->
				dispatcher.register(Commands.literal("rpgminibosses")
						.requires(source -> source.hasPermission(2))
						.then(subcommand("guilds"))
						.then(subcommand("factions"))));
	}

	/**
	 * Both aliases are built by this one method, so guilds and factions stay identical. The
	 * suggestions are only hints (first, second, third), because any single word is accepted and
	 * checked later in setStanding.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> subcommand(String name) {
		return Commands.literal(name)
				.executes(FactionDebugCommand::showRoster)
				.then(Commands.literal("look").executes(FactionDebugCommand::lookAt))
				.then(Commands.literal("standing")
						.then(Commands.argument("guild", StringArgumentType.word())
								.suggests((context, builder) -> SharedSuggestionProvider.suggest(
										Arrays.stream(FactionSlot.values())
												.map(slot -> slot.name().toLowerCase(Locale.ROOT)),
										builder))
								.then(Commands.argument("value", IntegerArgumentType.integer())
										.executes(FactionDebugCommand::setStanding))));
	}

	/**
	 * Writes one line per guild in slot order, then one line of relations. For example, with a
	 * standing of 40 and thresholds of friendlyAbove 25 and devotedAbove 75, a line ends in
	 * "standing 40 (FRIENDLY)", since the enum prints its constant name.
	 */
	private static int showRoster(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		FactionRoster roster = FactionState.roster(context.getSource().getServer());
		StandingLedger ledger = StandingLedger.get(context.getSource().getServer());
		StandingThresholds thresholds = StandingThresholds.from(RPGMinibossesEntities.config);

		for (Faction faction : roster.all()) {
			int standing = ledger.get(player.getUUID(), faction.slot());
			MutableComponent line = Component.literal(faction.slot().name().toLowerCase(Locale.ROOT) + ": ")
					.append(faction.name().copy().withStyle(ChatFormatting.BOLD))
					.append(Component.literal(" [" + faction.flag().base().getSerializedName()
							+ ", " + faction.flag().pattern().getPath() + "]"))
					.append(Component.literal("  standing " + standing + " ("
							+ Disposition.ofStanding(standing, thresholds) + ")"));
			// A fresh line is built on each pass, so every supplier captures its own component.
			context.getSource().sendSuccess(() -> line, false);
		}

		// Each unordered pair appears once, because between gives the same relation whichever
		// order the slots are passed in.
		String relations = "relations: first-second " + roster.between(FactionSlot.FIRST, FactionSlot.SECOND)
				+ ", first-third " + roster.between(FactionSlot.FIRST, FactionSlot.THIRD)
				+ ", second-third " + roster.between(FactionSlot.SECOND, FactionSlot.THIRD);
		context.getSource().sendSuccess(() -> Component.literal(relations), false);
		return 1;
	}

	/** Reports on the adventurer under the crosshair. */
	private static int lookAt(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		Vec3 eye = player.getEyePosition();
		Vec3 end = eye.add(player.getLookAngle().scale(REACH));
		// The search box spans the whole ray from the eye to the end point, widened by one block,
		// and only MinibossEntity passes the filter. The last argument is a squared distance: 48 ×
		// 48 = 2304 keeps the cutoff at 48 blocks.
		EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, end,
				new AABB(eye, end).inflate(1.0), entity -> entity instanceof MinibossEntity, REACH * REACH);
		// The pattern match also binds npc for the rest of the method and rejects a miss.
		if (hit == null || !(hit.getEntity() instanceof MinibossEntity npc)) {
			context.getSource().sendFailure(Component.literal("No adventurer under the crosshair."));
			return 0;
		}

		PartyMembership party = npc.getPartyMembership();
		FactionSlot slot = Factions.factionOf(npc);
		// A null slot means the adventurer has no guild: a companion or a forsaken one. The standing
		// part is then left out of the line below.
		Component factionName = slot == null
				? Component.literal(npc.isForsaken() ? "no guild (forsaken)" : "no guild (companion)")
				: FactionState.roster(context.getSource().getServer()).get(slot).name();
		// Only the first 8 characters of the party UUID are shown, which is its first hex group.
		// The anger target is shown only when one is set, as "you" or "someone else".
		Component line = npc.getName().copy()
				.append(Component.literal(" — party " + party.party().toString().substring(0, 8) + ", "))
				.append(factionName)
				.append(Component.literal(", regards you as " + Factions.disposition(npc, player)
						+ (slot == null ? "" : " (standing "
						+ StandingLedger.get(context.getSource().getServer()).get(player.getUUID(), slot) + ")")
						+ ", target " + (npc.getTarget() == null ? "none" : npc.getTarget().getName().getString())
						+ ", last hit by " + (npc.getLastHurtByMob() == null ? "nothing"
						: npc.getLastHurtByMob().getName().getString())
						+ ", anger " + npc.getRemainingPersistentAngerTime()
						+ (npc.getPersistentAngerTarget() == null ? ""
								: " at " + (npc.getPersistentAngerTarget().equals(player.getUUID()) ? "you" : "someone else"))));
		context.getSource().sendSuccess(() -> line, false);
		return 1;
	}

	private static int setStanding(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		// The name is upper-cased so that the lower-case suggestions match the constant names. An
		// unknown word makes valueOf throw, which is caught and reported with a return of 0.
		String name = StringArgumentType.getString(context, "guild").toUpperCase(Locale.ROOT);
		FactionSlot slot;
		try {
			slot = FactionSlot.valueOf(name);
		} catch (IllegalArgumentException e) {
			context.getSource().sendFailure(Component.literal("Guild must be first, second or third."));
			return 0;
		}
		StandingLedger ledger = StandingLedger.get(context.getSource().getServer());
		ledger.set(player.getUUID(), slot, IntegerArgumentType.getInteger(context, "value"));
		// The value is read back from the ledger instead of echoing the argument, so the message
		// shows what the ledger holds after set.
		int now = ledger.get(player.getUUID(), slot);
		context.getSource().sendSuccess(() -> Component.literal(
				"Standing with " + name.toLowerCase(Locale.ROOT) + " is now " + now), false);
		return 1;
	}
}
