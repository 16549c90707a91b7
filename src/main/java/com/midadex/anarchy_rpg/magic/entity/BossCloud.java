/*
 * Keeps a stationary spell cloud alive for a set number of ticks. Its school and radius travel in
 * synced entity data for the client's per-tick hook, while only the server counts the lifespan and
 * removes the cloud. Saving keeps the ticks still left.
 */
package com.midadex.anarchy_rpg.magic.entity;

import com.midadex.anarchy_rpg.magic.MagicSchool;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A lingering spell cloud of one school: it stays where it was placed, covering {@link #radius()}
 * blocks, until its lifespan runs out.
 */
public class BossCloud extends Entity {
    private static final EntityDataAccessor<Integer> SCHOOL = SynchedEntityData.defineId(BossCloud.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.defineId(BossCloud.class, EntityDataSerializers.FLOAT);

    /** The client's per-tick visuals; the client sets it up before any cloud ticks. */
    public static Consumer<BossCloud> clientTick = cloud -> {
    };

    /**
     * Server-side only and not synced; 100 ticks is five seconds at 20 ticks a second.
     */
    private int lifespan = 100;

    public BossCloud(EntityType<? extends BossCloud> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SCHOOL, MagicSchool.GENERIC.ordinal());
        builder.define(RADIUS, 3.0f);
    }

    public MagicSchool school() {
        return MagicSchool.values()[entityData.get(SCHOOL)];
    }

    public void setSchool(MagicSchool school) {
        entityData.set(SCHOOL, school.ordinal());
    }

    public float radius() {
        return entityData.get(RADIUS);
    }

    public void setRadius(float radius) {
        entityData.set(RADIUS, radius);
    }

    public void setLifespan(int ticks) {
        lifespan = ticks;
    }

    @Override
    public void tick() {
        // xo, yo and zo hold the position from before this tick, so the setPos below undoes any
        // move made during it.
        super.tick();
        // A cloud does not drift or fall.
        setPos(xo, yo, zo);
        if (level().isClientSide()) {
            clientTick.accept(this);
        } else if (tickCount >= lifespan) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("School", school().ordinal());
        tag.putFloat("Radius", radius());
        // Stores the ticks still left: lifespan 100 saved at tickCount 40 stores 60, which loading
        // makes the new lifespan.
        tag.putInt("Lifespan", lifespan - tickCount);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // floorMod folds any stored number into the ordinal range, so -1 becomes the last school
        // instead of an index error.
        setSchool(MagicSchool.values()[Math.floorMod(tag.getInt("School"), MagicSchool.values().length)]);
        setRadius(tag.getFloat("Radius"));
        lifespan = tag.getInt("Lifespan");
    }
}
