// Stand-in for Architectury's EntityEvent: plain behaviour for this mod's code, not the real class.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public interface EntityEvent {
    Event<LivingDeath> LIVING_DEATH = EventFactory.of(LivingDeath.class);
    Event<LivingHurt> LIVING_HURT = EventFactory.of(LivingHurt.class);

    interface LivingDeath {
        EventResult die(LivingEntity entity, DamageSource source);
    }

    interface LivingHurt {
        EventResult hurt(LivingEntity entity, DamageSource source, float amount);
    }
}
