// Stand-in for Minecraft's Boat: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    private Type variant = Type.OAK;

    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    public Boat(Level level, double x, double y, double z) {
        this(EntityType.BOAT, level);
        moveTo(x, y, z);
    }

    // A boat floats on the water's surface, on top of its water block, and counts as in that water.
    @Override
    public boolean isInWater() {
        return super.isInWater() || level().getFluidState(BlockPos.containing(getX(), getY() - 0.1, getZ())).is(FluidTags.WATER);
    }

    public void setVariant(Type type) {
        variant = type;
    }

    // A right-click boards the boat when a seat is free.
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return getPassengers().size() < 2 && player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("Type", variant.name());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Type")) variant = Type.valueOf(tag.getString("Type"));
    }

    public enum Type {
        OAK
    }
}
