package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.faction.StandingCause;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The shared floor of the camp services: what counts as a use, how the price scales, the
 * daily ledger, and the refusal line.
 */
public abstract class CampService implements PaidService {
    protected abstract PaidServiceKind kind();
    /** The unadjusted price of this service, before {@link CampServices#price} scales it. */
    protected abstract double basePrice(ServerConfig config);
    /** How many times one player may take it per day. */
    protected int dailyUses() { return 1; }
    /** The service's own reason to refuse, checked after the shared ones. */
    @Nullable
    protected Component ownWhyNot(MinibossEntity npc, ServerPlayer player) { return null; }
    /** The deed itself; the shared floor records the use and the standing gain. */
    protected abstract boolean deliver(MinibossEntity npc, ServerPlayer player);

    @Override
    public double price(MinibossEntity npc, ServerPlayer player) {
        return CampServices.price(npc, player, basePrice(RPGMinibossesEntities.config));
    }

    /** The price formatted to one decimal. */
    protected String priceLabel(MinibossEntity npc, ServerPlayer player) {
        return String.format(Locale.ROOT, "%.1f", price(npc, player));
    }

    @Nullable
    @Override
    public final Component whyNot(MinibossEntity npc, ServerPlayer player) {
        Component shared = CampServices.whyNot(npc, player, kind(), dailyUses());
        return shared != null ? shared : ownWhyNot(npc, player);
    }

    @Override
    public final boolean perform(MinibossEntity npc, ServerPlayer player) {
        if (!deliver(npc, player)) return false;
        CampServices.recordUse(npc, player, kind());
        Factions.recordDeed(npc, player, StandingCause.TRADED, RPGMinibossesEntities.config.standingTrade);
        return true;
    }
}
