// Stand-in for Minecraft's DamageTypes: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> GENERIC = key("generic");
    ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id));
    }
}
