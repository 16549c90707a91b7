package com.midadex.anarchy_rpg.faction;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * One recorded deed against a guild, optionally with the NPC it concerned.
 */
public record StandingEvent(FactionSlot faction, StandingCause cause, int delta, @Nullable UUID npc) {
}
