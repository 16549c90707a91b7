// Stand-in for Minecraft's DimensionDataStorage: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = stored.get(name);
            data = tag == null ? factory.constructor().get() : factory.deserializer().apply(tag.copy(), RegistryAccess.INSTANCE);
            cache.put(name, data);
        }
        return (T) data;
    }

    /**
     * Saved tags stay in the in-memory stored map, whereas Minecraft writes each dirty entry to a
     * file in the world's data folder.
     */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                stored.put(name, data.save(new CompoundTag(), RegistryAccess.INSTANCE));
                data.setDirty(false);
            }
        });
    }
}
