// Stand-in for Minecraft's Zombie: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

public class Zombie extends PathfinderMob implements Enemy {
    static {
        DefaultAttributes.put(EntityType.ZOMBIE, createMobAttributes().add(Attributes.ATTACK_DAMAGE, 3.0).build());
    }

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }
}
