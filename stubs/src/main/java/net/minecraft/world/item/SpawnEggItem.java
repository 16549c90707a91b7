// Stand-in for Minecraft's SpawnEggItem: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();
    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type, int background, int highlight, Properties properties) {
        super(properties);
        this.type = type;
        BY_ID.put(type, this);
    }

    public static SpawnEggItem byId(EntityType<?> type) {
        return BY_ID.get(type);
    }
}
