// Stand-in for Minecraft's Attributes: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = of("armor", 0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = of("armor_toughness", 0, 0, 20);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ATTACK_SPEED = of("attack_speed", 4, 0, 1024);
    public static final Holder<Attribute> FOLLOW_RANGE = of("follow_range", 32, 0, 2048);
    public static final Holder<Attribute> LUCK = of("luck", 0, -1024, 1024);
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20, 1, 1024);
    /**
     * The game's default movement speed is 0.7; this stub uses 0.25.
     */
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0.25, 0, 1024);

    private Attributes() {
    }

    private static Holder<Attribute> of(String id, double def, double min, double max) {
        return Holder.direct(new Attribute("attribute.name.generic." + id, def, min, max));
    }
}
