package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.companion.CompanionSpecialty;
import com.midadex.anarchy_rpg.conversation.ConversationOption;
import com.midadex.anarchy_rpg.conversation.ConversationOptions;
import com.midadex.anarchy_rpg.conversation.OptionAvailability;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.exchange.ExchangePricing;
import com.midadex.anarchy_rpg.faction.Disposition;
import com.midadex.anarchy_rpg.faction.FactionSlot;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.faction.StandingLedger;
import com.midadex.anarchy_rpg.hub.HubAnchor;
import com.midadex.anarchy_rpg.hub.HubState;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Paid services offered by hub residents as conversation options.
 *
 * <p>A service is offered only when the helper's specialty matches it and the
 * helper is an unowned resident of a hub. It is disabled while the helper is
 * wary of the player, when no uses are left today, or when the service's own
 * terms are not met. Prices scale with the player's standing with the helper's
 * faction.
 */
public final class CampServices {

	/** Minecraft days run on a 24000-tick clock. */
	private static final long TICKS_PER_DAY = 24_000L;

	/**
	 * Static helpers only; never instantiated.
	 */
	private CampServices() {
	}

	/** Registers every camp service option and its supporting hooks. */
	public static void register() {
		CampServices.registerOption(ConversationOption.CAMP_LIFT_CURSE, PaidServiceKind.LIFT_CURSE,
			CompanionSpecialty.CLEANSE);
		CampServices.registerOption(ConversationOption.CAMP_ENCHANT_ITEM, PaidServiceKind.ENCHANT_ITEM,
			CompanionSpecialty.DISENCHANT);
		// The gamble price is rolled when the menu opens (see GambleService).
		CampServices.registerOption(ConversationOption.CAMP_GAMBLE, PaidServiceKind.GAMBLE,
			CompanionSpecialty.TRADER, GambleService::beforeOpen);
		// Registered next to its option so a player's rolled gamble price is dropped when they
		// leave.
		GambleService.registerCleanup();
		CampServices.registerOption(ConversationOption.CAMP_SELL_DIRECTIONS, PaidServiceKind.SELL_DIRECTIONS,
			CompanionSpecialty.GUIDE, SellDirectionsService::beforeOpen);
		// Registered next to its option so the guide's per-player state is dropped when a player
		// leaves.
		SellDirectionsService.registerCleanup();
		CampServices.registerOption(ConversationOption.CAMP_GUARD, PaidServiceKind.GUARD_CAMP,
			CompanionSpecialty.PATROL);
		CampServiceDebugCommand.register();
	}

	/** The game day the overworld clock is on. */
	public static long today(MinecraftServer server) {
		// Integer division gives the day index. A day time of 50000 is day 2, so daily uses reset
		// each time the clock crosses a multiple of 24000.
		return server.overworld().getDayTime() / TICKS_PER_DAY;
	}

	/**
	 * The hub this helper is a resident of, or null if it is owned or not a
	 * resident of any hub.
	 */
	@Nullable
	public static HubAnchor hubOf(MinibossEntity npc) {
		// Owned helpers never count as residents, and neither does a helper outside a server
		// level. Every anchor and every resident is scanned until the first match.
		if (npc.getOwnerUUID() == null && npc.level() instanceof ServerLevel world) {
			for (HubAnchor anchor : HubState.get(world).anchors().values()) {
				for (HubAnchor.Resident resident : anchor.residents()) {
					if (resident.uuid().equals(npc.getUUID())) {
						return anchor;
					}
				}
			}
		}
		return null;
	}

	/** A base camp price, scaled by the same disposition curve the trade terms use. */
	public static double price(MinibossEntity npc, ServerPlayer player, double basePrice) {
		FactionSlot faction = Factions.factionOf(npc);
		// A helper with no faction is priced as standing 0.
		int standing = faction == null ? 0 : StandingLedger.get(player.getServer()).get(player.getUUID(), faction);
		return basePrice * ExchangePricing.dispositionFactor(standing);
	}

	/** Uses of one service this player has left today with this helper. */
	public static int usesLeft(MinibossEntity npc, ServerPlayer player, PaidServiceKind kind, int dailyUses) {
		int used = npc.getCampServiceUses().usesOn(player.getUUID(), kind, today(player.getServer()));
		// Clamped at zero so a lowered daily limit never shows negative uses.
		return Math.max(0, dailyUses - used);
	}

	/**
	 * The reason a camp service is unavailable, or null when it is available.
	 * These checks are shared by every camp service.
	 */
	@Nullable
	public static Component whyNot(MinibossEntity npc, ServerPlayer player, PaidServiceKind kind, int dailyUses) {
		// Checks run in this order and the first failure is the reason shown, so the wary and
		// done-today reasons appear only at a hub.
		if (CampServices.hubOf(npc) == null) {
			return line("not_here");
		}
		if (Factions.disposition(npc, player) == Disposition.WARY) {
			return line("wary");
		}
		if (CampServices.usesLeft(npc, player, kind, dailyUses) <= 0) {
			return line("done_today");
		}
		return null;
	}

	/**
	 * Stamped with the same day as usesLeft so the two agree on what counts as today.
	 */
	static void recordUse(MinibossEntity npc, ServerPlayer player, PaidServiceKind kind) {
		npc.getCampServiceUses().record(player.getUUID(), kind, CampServices.today(player.getServer()));
	}

	public static void registerOption(ConversationOption option, PaidServiceKind kind, CompanionSpecialty specialty) {
		registerOption(option, kind, specialty, null);
	}

	/**
	 * Binds one conversation option to the service it opens. The option is shown
	 * only for helpers of the given specialty standing in a hub; it is disabled
	 * with the service's reason when unavailable, and otherwise labelled with its
	 * price. Choosing it runs the gate, if any, then opens the service menu
	 * (see {@link PaidServiceMenus#open}).
	 */
	public static void registerOption(ConversationOption option, PaidServiceKind kind,
									  CompanionSpecialty specialty, @Nullable Gate gate) {
		// On choosing, a gate that returns false ends handling as true without opening the menu.
		// Otherwise the result of opening the menu is returned.
		ConversationOptions.register(option, (npc, player, disposition) -> {
			// Wrong specialty or no hub hides the option; the service's own reasons only disable
			// it.
			if (CompanionSpecialty.of(npc) != specialty || CampServices.hubOf(npc) == null) {
				return OptionAvailability.HIDDEN;
			}
			PaidService service = kind.service();
			// A kind whose service is not a camp service is never offered here.
			if (!(service instanceof CampService camp)) {
				return OptionAvailability.HIDDEN;
			}
			Component reason = camp.whyNot(npc, player);
			if (reason != null) {
				return OptionAvailability.disabled(reason);
			}
			String price = camp.priceLabel(npc, player);
			int left = CampServices.usesLeft(npc, player, kind, camp.dailyUses());
			// The count of uses left is quoted only when more than one use a day is allowed.
			Component label = camp.dailyUses() > 1
				? CampServices.line("price_uses", price, left)
				: CampServices.line("price", price);
			return new OptionAvailability(true, true, label);
		}, (npc, player, arg) -> (gate != null && !gate.beforeOpen(npc, player))
			|| PaidServiceMenus.open(npc, player, kind));
	}

	static Component line(String key, Object... args) {
		return Component.translatable("conversation.anarchy_rpg.camp." + key, args);
	}

	/** The lang-file stem of one kind's lines: {@code LIFT_CURSE} is {@code lift_curse}. */
	static String key(PaidServiceKind kind) {
		// Locale.ROOT keeps keys the same under locales with different casing rules, such as
		// Turkish.
		return kind.name().toLowerCase(Locale.ROOT);
	}

	/**
	 * A hook run before an option's service menu opens; returning false keeps
	 * the menu closed.
	 */
	@FunctionalInterface
	public interface Gate {
		boolean beforeOpen(MinibossEntity npc, ServerPlayer player);
	}
}
