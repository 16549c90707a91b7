// Stand-in for Minecraft's DoorInteractGoal: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

public abstract class DoorInteractGoal extends Goal {
    protected Mob mob;
    protected BlockPos doorPos = BlockPos.ZERO;
    protected boolean hasDoor;

    public DoorInteractGoal(Mob mob) {
        this.mob = mob;
    }

    protected boolean isOpen() {
        BlockState s = mob.level().getBlockState(doorPos);
        return s.getBlock() instanceof DoorBlock && s.isOpen();
    }

    protected void setOpen(boolean open) {
        BlockState s = mob.level().getBlockState(doorPos);
        if (s.getBlock() instanceof DoorBlock door) door.setOpen(mob, mob.level(), s, doorPos, open);
    }

    @Override
    public boolean canUse() {
        // The game's goal first requires the mob to have collided horizontally; this stub does not
        // check for that.
        hasDoor = false;
        // Only a mob whose ground navigation may open doors, with a door close by on its path.
        if (!(mob.getNavigation() instanceof GroundPathNavigation nav) || !nav.canOpenDoors()) return false;
        Path p = nav.getPath();
        if (p == null || p.isDone()) return false;
        for (int i = p.getNextNodeIndex(); i < Math.min(p.getNextNodeIndex() + 2, p.getNodeCount()); i++) {
            BlockPos at = p.getNodePos(i);
            if (mob.distanceToSqr(at.getX() + 0.5, mob.getY(), at.getZ() + 0.5) <= 2.25
                    && mob.level().getBlockState(at).getBlock() instanceof DoorBlock) {
                doorPos = at;
                hasDoor = true;
                return true;
            }
        }
        return false;
    }
}
