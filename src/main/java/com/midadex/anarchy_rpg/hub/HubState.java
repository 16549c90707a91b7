/*
 * Keeps every hub anchor of a level in one SavedData, keyed by a packed long. get loads it from
 * the level's data storage under ID, or creates an empty one. save writes each anchor under the
 * decimal string of its key inside a "Hubs" compound, and fromNbt parses the entries back,
 * skipping any that fail. The anchors map is returned live, so callers that change it must call
 * setDirty for the change to be written.
 */
package com.midadex.anarchy_rpg.hub;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Every hub in a level, ridden on a {@link SavedData}. */
public final class HubState extends SavedData {

    private static final String ID = "anarchy_rpg_hubs";

    /** Anchors by their packed key. */
    final Map<Long, HubAnchor> anchors = new HashMap<>();

    public static HubState get(ServerLevel world) {
        // HubState::new makes a fresh, empty state, and fromNbt loads a saved one; null means no
        // data-fixer type is applied.
        return world.getDataStorage().computeIfAbsent(new SavedData.Factory<>(HubState::new, HubState::fromNbt, null), ID);
    }

    public Map<Long, HubAnchor> anchors() {
        return anchors;
    }

    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider registries) {
        CompoundTag all = new CompoundTag();
        // NBT compound keys are strings, so each long key is written in decimal; for example, -42
        // becomes "-42" and fromNbt's parseLong reverses it.
        anchors.forEach((key, anchor) -> all.put(Long.toString(key), anchor.toNbt()));
        nbt.put("Hubs", all);
        return nbt;
    }

    private static HubState fromNbt(CompoundTag nbt, HolderLookup.Provider registries) {
        HubState state = new HubState();
        CompoundTag all = nbt.getCompound("Hubs");
        for (String key : all.getAllKeys()) {
            try {
                HubAnchor anchor = HubAnchor.fromNbt(all.getCompound(key));
                // An anchor that HubAnchor.fromNbt rejects is skipped without failing the load.
                if (anchor != null) {
                    state.anchors.put(Long.parseLong(key), anchor);
                }
            } catch (NumberFormatException ignored) {
                // A mangled key drops one hub, not the whole save.
            }
        }
        return state;
    }
}
