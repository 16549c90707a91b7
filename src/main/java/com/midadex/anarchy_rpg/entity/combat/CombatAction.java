package com.midadex.anarchy_rpg.entity.combat;

import com.midadex.anarchy_rpg.entity.combat.geometry.AttackVolume;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * One attack a fighter can make: the space it sweeps, how long it is active, and the ribbon it
 * leaves. A null volume hits nothing visible; a null ribbon draws the textured slash.
 */
public record CombatAction(ResourceLocation id, @Nullable AttackVolume volume, @Nullable SlashProfile ribbon,
        int activeTicks) {
}
