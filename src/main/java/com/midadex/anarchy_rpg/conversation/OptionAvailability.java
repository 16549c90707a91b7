package com.midadex.anarchy_rpg.conversation;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * How a conversation option presents for one player+NPC pairing: {@code shown} (a row exists at
 * all), {@code enabled} (clickable), and a {@code reason} shown as a tooltip. {@code label}
 * overrides the option's default label.
 */
public record OptionAvailability(boolean shown, boolean enabled, @Nullable Component reason,
								 @Nullable Component label) {
	/**
	 * Unshown rows are never sent, so enabled has no effect here.
	 */
	public static final OptionAvailability HIDDEN = new OptionAvailability(false, false, null);
	public static final OptionAvailability ENABLED = new OptionAvailability(true, true, null);

	public OptionAvailability(boolean shown, boolean enabled, @Nullable Component reason) {
		this(shown, enabled, reason, null);
	}

	/**
	 * The row is visible but not clickable. If it is chosen anyway, the server re-check ends the
	 * conversation.
	 */
	public static OptionAvailability disabled(Component reason) {
		return new OptionAvailability(true, false, reason);
	}

	/**
	 * The tooltip is stored in the reason field, so on an enabled row reason serves as a plain
	 * tooltip.
	 */
	public static OptionAvailability labelled(Component label, @Nullable Component tooltip) {
		return new OptionAvailability(true, true, tooltip, label);
	}
}
