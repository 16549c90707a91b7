package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.entity.MinibossEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * A fixed-price service rendered through the generic offer/receive window: a price, a gate,
 * and an effect run once the player has deposited enough. The menu edits nothing service-specific.
 */
public interface PaidService {

    /**
     * Read twice: by the window for its live quote, and again at confirm, where this value is the
     * one that counts.
     */
    double price(MinibossEntity npc, ServerPlayer player);

    /** Why this can't be sold right now, or null. */
    @Nullable Component whyNot(MinibossEntity npc, ServerPlayer player);

    /** Runs the effect on the server; false refuses the sale. Called only when payable. */
    boolean perform(MinibossEntity npc, ServerPlayer player);

    /** The window name shown while trading. */
    default Component windowTitle(MinibossEntity npc, ServerPlayer player) {
        return npc.getName();
    }

    /** Close the window after a sale, or keep it open for another. */
    default boolean closesAfter() {
        return true;
    }
}
