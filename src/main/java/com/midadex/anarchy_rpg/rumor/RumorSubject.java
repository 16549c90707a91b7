package com.midadex.anarchy_rpg.rumor;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * What a rumor is about: its kind, a unique key, the name it is given, and where it is.
 */
public record RumorSubject(RumorKind kind, String key, Component name, ResourceKey<Level> dimension, Vec3 position,
                           @Nullable UUID player, @Nullable ResourceLocation type) {
}
