package com.midadex.anarchy_rpg.conversation;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.faction.Disposition;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * Registry of conversation options: each declares when it is visible (and why disabled) plus the
 * action to run when chosen. Options are added through {@link #register}; the wheel shows them in
 * {@link ConversationOption} enum order.
 */
public final class ConversationOptions {
	/**
	 * Rules run when the wheel opens and again server-side before the handler, so any side effect
	 * in a rule runs twice.
	 */
	@FunctionalInterface
	public interface Rule {
		OptionAvailability check(MinibossEntity npc, ServerPlayer player, Disposition disposition);
	}

	/** The action itself. Returns {@code true} to keep the conversation open. */
	@FunctionalInterface
	public interface Handler {
		/**
		 * Returning false makes the caller end the conversation and tell the client.
		 */
		boolean choose(MinibossEntity npc, ServerPlayer player, int argument);
	}

	record Registration(Rule rule, Handler handler) {}

	/**
	 * An EnumMap iterates in enum declaration order whatever order options were registered in,
	 * which is what keeps the wheel in enum order.
	 */
	private static final Map<ConversationOption, Registration> REGISTRY = new EnumMap<>(ConversationOption.class);

	private ConversationOptions() {}

	/** Install (or replace) the rule and handler for an option. */
	public static void register(ConversationOption option, Rule rule, Handler handler) {
		REGISTRY.put(option, new Registration(rule, handler));
	}

	static Map<ConversationOption, Registration> all() {
		// This is the live map, not a copy.
		return REGISTRY;
	}

	static Registration get(ConversationOption option) {
		// Null for an option never registered. onAction ends the conversation in that case.
		return REGISTRY.get(option);
	}
}
