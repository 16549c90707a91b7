// Stand-in for Minecraft's NeutralMob: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    int getRemainingPersistentAngerTime();

    void setRemainingPersistentAngerTime(int ticks);

    UUID getPersistentAngerTarget();

    void setPersistentAngerTarget(UUID target);

    void startPersistentAngerTimer();

    default void stopBeingAngry() {
        setPersistentAngerTarget(null);
        setRemainingPersistentAngerTime(0);
    }
}
