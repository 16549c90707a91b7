// Stand-in for Minecraft's DamageSources: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) {
        types = (access != null ? access : RegistryAccess.INSTANCE).registryOrThrow(Registries.DAMAGE_TYPE);
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        // A missing type is registered on the fly and each call builds a new source; Minecraft
        // throws for a missing key and caches these sources.
        return new DamageSource(types.getHolder(key).<Holder<DamageType>>map(h -> h)
                .orElseGet(() -> Registry.registerForHolder(types, key.location(), new DamageType(key.location().getPath()))), entity);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC, null);
    }

    public DamageSource genericKill() {
        return source(DamageTypes.GENERIC_KILL, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }
}
