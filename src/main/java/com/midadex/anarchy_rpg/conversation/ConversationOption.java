package com.midadex.anarchy_rpg.conversation;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Options on the conversation wheel. The declaration order fixes the wheel layout and the index
 * used by {@link #fromIndex}.
 */
public enum ConversationOption {
	/**
	 * Declaration order sets both the wheel layout and the index fromIndex resolves, so reordering
	 * or inserting constants changes what every sent index means.
	 */
	EXCHANGE,
	STORAGE,
	RUMORS,
	HIRE,
	CAMP_LIFT_CURSE,
	CAMP_ENCHANT_ITEM,
	CAMP_GAMBLE,
	CAMP_SELL_DIRECTIONS,
	CAMP_GUARD,
	COMPANION_GEAR,
	PATROL,
	GUIDE,
	GUIDE_TO_1,
	GUIDE_TO_2,
	GUIDE_TO_3,
	CLEANSE,
	DISENCHANT,
	FOLLOW,
	STAY,
	GO_TO_BASE,
	SET_RENDEZVOUS_HERE,
	DISMISS;

	private static final ConversationOption[] VALUES = values();

	public static final int WAIT_MIN_HOURS = 1;
	public static final int WAIT_MAX_HOURS = 24;
	public static final int TICKS_PER_HOUR = 1000;

	public Component label() {
		// The key comes from the lowercased name, so CAMP_GUARD becomes
		// conversation.anarchy_rpg.option.camp_guard. Renaming a constant changes its key.
		return Component.translatable("conversation.anarchy_rpg.option." + this.name().toLowerCase(Locale.ROOT));
	}

	public static ConversationOption fromIndex(int index) {
		// An out-of-range or negative index gives null rather than throwing.
		return index >= 0 && index < VALUES.length ? VALUES[index] : null;
	}
}
