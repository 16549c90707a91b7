/*
 * Hands each joining player a map to the nearest camp, once, after a delay. On join, if the config
 * allows it and the player lacks the given tag, the server tick at which the map is due is stored
 * per UUID in DUE. Each post-tick pass delivers and drops every entry whose tick has come. give
 * searches the overworld for the nearest camp-tagged structure, builds a marked map of it and
 * records success with a player tag, so the handout survives restarts with the player's data.
 */
package com.midadex.anarchy_rpg.hub;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.rumor.RumorSources;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * The camp map: a map centered on the nearest camp, given once to a joining player after a
 * configurable delay.
 */
public final class CampMap {

    private static final TagKey<Structure> CAMPS =
            TagKey.create(net.minecraft.core.registries.Registries.STRUCTURE, RPGMinibosses.id("hub_camps"));
    private static final String GIVEN_TAG = "anarchy_rpg.camp_map_given";
    /** How far, in chunks, to look for the nearest camp. */
    private static final int SEARCH_RADIUS = 125;

    /**
     * Map scale byte: scale 2 covers 128 × 2² = 512 blocks per side.
     */
    private static final byte SCALE = 2;
    /**
     * Player UUID to the server tick count at which the map is due; it lives in memory only.
     */
    private static final Map<UUID, Integer> DUE = new HashMap<>();

    private CampMap() {
    }

    public static void register() {
        PlayerEvent.PLAYER_JOIN.register(player -> {
            if (!RPGMinibossesEntities.config.startWithCampMap || player.getTags().contains(GIVEN_TAG)) {
                return;
            }
            // Due tick is now plus the delay, with a negative delay clamped to zero. For example,
            // joining at tick 1000 with a delay of 200 gives 1200, and a delay of -50 gives 1000,
            // so the map is delivered on the next post-tick.
            DUE.put(player.getUUID(), player.getServer().getTickCount() + Math.max(0, RPGMinibossesEntities.config.campMapDelayTicks));
        });
        // Leaving drops the pending entry, so a rejoin schedules a fresh full delay.
        PlayerEvent.PLAYER_QUIT.register(player -> DUE.remove(player.getUUID()));
        // Tick counts start over with each server instance, so stale due ticks must not carry into
        // the next one.
        LifecycleEvent.SERVER_STOPPED.register(server -> DUE.clear());

        TickEvent.SERVER_POST.register(server -> {
            // Skips the pass on the usual tick when nothing is pending.
            if (DUE.isEmpty()) {
                return;
            }
            int now = server.getTickCount();
            // Each entry that has come due is removed in this one pass, whether or not a map is
            // actually given.
            DUE.entrySet().removeIf(entry -> {
                if (now < entry.getValue()) {
                    return false;
                }
                // An offline player resolves to null, and the entry is still dropped.
                ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
                if (player != null) {
                    give(player);
                }
                return true;
            });
        });
    }

    private static void give(ServerPlayer player) {
        // Re-checked at delivery, so a config change or the tag gained during the wait stops the
        // give. A dead player is skipped; the tag stays unset, so the next join schedules again.
        if (!RPGMinibossesEntities.config.startWithCampMap || player.getTags().contains(GIVEN_TAG) || !player.isAlive()) {
            return;
        }
        // The search always runs in the overworld, whatever dimension the player is in.
        ServerLevel overworld = player.getServer().overworld();
        // Outside the overworld, search from the overworld spawn instead.
        BlockPos from = player.level().dimension() == net.minecraft.world.level.Level.OVERWORLD
                ? player.blockPosition() : overworld.getSharedSpawnPos();
        // Empty when no structure is bound to the camp tag; the search is then skipped.
        var camps = overworld.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE).getTag(CAMPS);
        var found = camps.isEmpty() ? null : RumorSources.locateNearest(overworld, camps.get(), from, SEARCH_RADIUS);
        if (found == null) {
            return; // Nothing nearby; no map this time.
        }

        BlockPos camp = found.getFirst();
        // The map center snaps to the scale's grid, so the camp lies inside the map but not
        // necessarily at its middle.
        ItemStack map = MapItem.create(overworld, camp.getX(), camp.getZ(), SCALE, true, true);
        // Fills in biome colors so the map shows terrain before any exploring.
        MapItem.renderBiomePreviewMap(overworld, map);
        MapItemSavedData.addTargetDecoration(map, camp, "+", MapDecorationTypes.RED_X);
        map.set(DataComponents.CUSTOM_NAME, Component.translatable("item.anarchy_rpg.camp_map").withStyle(ChatFormatting.YELLOW));

        player.getInventory().placeItemBackInInventory(map);
        // The tag is set only after a map is placed, so a failed search leaves the next join free
        // to try again.
        player.addTag(GIVEN_TAG);
        player.sendSystemMessage(Component.translatable("hub.anarchy_rpg.camp_map_given").withStyle(ChatFormatting.GRAY));
    }
}
