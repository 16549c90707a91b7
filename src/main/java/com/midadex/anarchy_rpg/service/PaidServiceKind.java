package com.midadex.anarchy_rpg.service;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** The services a fixture can sell, sent over the wire by ordinal. */
public enum PaidServiceKind {
    /**
     * Order is the wire format, since the client decodes by ordinal. Client and server must list
     * these in the same order.
     */
    HIRE(HireService::new),
    LIFT_CURSE(LiftCurseService::new),
    ENCHANT_ITEM(EnchantItemService::new),
    GAMBLE(GambleService::new),
    SELL_DIRECTIONS(SellDirectionsService::new),
    GUARD_CAMP(GuardCampService::new);

    /** Cached for fromIndex. */
    private static final PaidServiceKind[] VALUES = values();

    private final Supplier<PaidService> factory;
    /**
     * One instance is shared by every player and NPC, so per-player state cannot live in plain
     * instance fields.
     */
    private PaidService service;

    PaidServiceKind(Supplier<PaidService> factory) {
        this.factory = factory;
    }

    /** Created lazily; one instance serves every open of that service. */
    public PaidService service() {
        if (service == null) service = factory.get();
        return service;
    }

    public Component buttonLabel() {
        return Component.translatable("service.anarchy_rpg.button." + name().toLowerCase(Locale.ROOT));
    }

    public static PaidServiceKind fromIndex(int index) {
        // An out-of-range ordinal falls back to HIRE instead of throwing.
        return index >= 0 && index < VALUES.length ? VALUES[index] : HIRE;
    }
}
