package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.exchange.ExchangePricing;
import com.midadex.anarchy_rpg.faction.Disposition;
import com.midadex.anarchy_rpg.faction.FactionSlot;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.faction.StandingLedger;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The hiring offer: what it costs and why it may be refused.
 */
public final class Hiring {
    private Hiring() {
    }

    /**
     * How much coin hiring goes for, for this player: the base price scaled by
     * the player's standing with the raider's faction. Only the amount listens
     * to standing; {@link #whyNot} decides whether hiring is on offer at all.
     */
    public static double price(MinibossEntity npc, ServerPlayer player) {
        FactionSlot slot = Factions.factionOf(npc);
        // A raider with no faction prices at standing 0.
        int standing = slot == null ? 0
                : StandingLedger.get(player.getServer()).get(player.getUUID(), slot);
        return RPGMinibossesEntities.config.companionHirePrice
                * ExchangePricing.dispositionFactor(standing);
    }

    /**
     * Why this raider will not be hired right now by this player, or null if
     * it can be.
     */
    @Nullable
    public static Component whyNot(MinibossEntity npc, ServerPlayer player, Disposition disposition) {
        // First matching reason wins: not for hire, then wary, then the player already having a
        // companion.
        if (npc.getCantHire()) return reason("not_for_hire");
        if (disposition == Disposition.WARY) return reason("wary");
        // A player may own only one companion at a time.
        if (CompanionRegistry.get(player.getServer()).ofOwner(player.getUUID()) != null) {
            return Component.translatable("companion.anarchy_rpg.already_have");
        }
        return null;
    }

    private static Component reason(String key) {
        return Component.translatable("conversation.anarchy_rpg.hire." + key);
    }
}
