// Stand-in for Minecraft's PathNavigation: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * The accuracy argument is ignored: this stub lays one node per block step on a straight line
     * to the target, never routing around blocks, and never returns null, whereas the real
     * pathfinder searches and can fail.
     */
    public Path createPath(BlockPos target, int accuracy) {
        BlockPos from = mob.blockPosition();
        int dx = target.getX() - from.getX(), dy = target.getY() - from.getY(), dz = target.getZ() - from.getZ();
        int n = Math.max(1, Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz))));
        List<Node> nodes = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            int x = from.getX() + Math.round((float) dx * i / n), y = from.getY() + Math.round((float) dy * i / n), z = from.getZ() + Math.round((float) dz * i / n);
            // Over water the path runs through the water, not on its surface.
            boolean wet = !level.getFluidState(new BlockPos(x, y - 1, z)).isEmpty();
            nodes.add(new Node(x, wet ? y - 1 : y, z));
        }
        return new Path(nodes, target, true);
    }

    public Path createPath(double x, double y, double z, int accuracy) {
        return createPath(BlockPos.containing(x, y, z), accuracy);
    }

    public Path createPath(Entity e, int accuracy) {
        return createPath(e.blockPosition(), accuracy);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(x, y, z, 1), speed);
    }

    public boolean moveTo(Entity e, double speed) {
        return moveTo(createPath(e, 1), speed);
    }

    public boolean moveTo(Path p, double speed) {
        path = p;
        speedModifier = speed;
        return p != null;
    }

    public Path getPath() {
        return path;
    }

    public void setSpeedModifier(double speed) {
        speedModifier = speed;
    }

    public boolean isDone() {
        return path == null || path.isDone();
    }

    public void stop() {
        path = null;
    }

    public void tick() {
        while (!isDone()) {
            Node n = path.getNode(path.getNextNodeIndex());
            double dx = n.x + 0.5 - mob.getX(), dz = n.z + 0.5 - mob.getZ();
            if (dx * dx + dz * dz < 0.3 && Math.abs(n.y - mob.getY()) < 1.1) {
                path.advance();
                continue;
            }
            mob.getMoveControl().setWantedPosition(n.x + 0.5, n.y, n.z + 0.5, speedModifier);
            return;
        }
    }
}
