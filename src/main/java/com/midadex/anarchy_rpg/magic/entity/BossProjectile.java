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
import net.minecraft.world.phys.Vec3;

/**
 * A spell bolt of one school. It flies straight at its launch speed, without gravity, until its
 * lifespan runs out.
 */
public class BossProjectile extends Entity {
    private static final EntityDataAccessor<Integer> SCHOOL = SynchedEntityData.defineId(BossProjectile.class, EntityDataSerializers.INT);
    private static final int MAX_AGE = 200;

    /** The client's per-tick visuals; the client sets it up before any projectile ticks. */
    public static Consumer<BossProjectile> clientTick = projectile -> {
    };

    public BossProjectile(EntityType<? extends BossProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SCHOOL, MagicSchool.GENERIC.ordinal());
    }

    public MagicSchool school() {
        return MagicSchool.values()[entityData.get(SCHOOL)];
    }

    public void setSchool(MagicSchool school) {
        entityData.set(SCHOOL, school.ordinal());
    }

    @Override
    public void tick() {
        Vec3 motion = getDeltaMovement();
        super.tick();
        // A straight line: the step is taken from last tick's position with the launch motion kept.
        setPos(xo + motion.x, yo + motion.y, zo + motion.z);
        setDeltaMovement(motion);
        if (level().isClientSide()) {
            clientTick.accept(this);
        } else if (tickCount >= MAX_AGE) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("School", school().ordinal());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setSchool(MagicSchool.values()[Math.floorMod(tag.getInt("School"), MagicSchool.values().length)]);
    }
}
