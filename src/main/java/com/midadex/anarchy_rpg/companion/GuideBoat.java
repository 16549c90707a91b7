package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.entity.MinibossEntity;

import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Lets a guide cross water by boat. The guide boards the nearest free boat floating
 * near the shore, or conjures an oak boat when none is at hand, and steers it itself
 * by writing the boat's yaw and motion each tick.
 * <p>
 * Landing happens when the boat runs aground or stalls: the guide steps out onto dry
 * ground beside the boat, and a conjured boat is discarded.
 */
final class GuideBoat {
    private static final String NS = "anarchy_rpg";

    /** How many blocks ahead the guide looks for water to board from. */
    private static final int WATER_REACH = 6;
    /**
     * Blocks added on every side of the guide's bounding box when searching for a free boat.
     */
    private static final double FIND_RADIUS = 8.0;
    /** Horizontal speed written to the boat while rowing. */
    private static final double ROW_SPEED = 0.32;
    /** Max yaw change in degrees applied per tick, so the boat turns gradually. */
    private static final float TURN_RATE = 6f;
    /** An owner already in a boat within this range counts as a convoy. */
    private static final double CONVOY_RANGE = 24;
    /** The wait hint re-fires this often (seconds) while the owner stays away. */
    private static final int HINT_EVERY = 10;
    /**
     * Rowed seconds before stall or aground checks can land the guide.
     */
    private static final int GRACE_SECONDS = 2;
    /**
     * Horizontal blocks per second under which a rowing boat counts as stalled.
     */
    private static final double STALL_DISTANCE = 1.0;
    private static final int STALL_SECONDS = 2;
    /** Ticks to wait after landing before boarding again. */
    private static final long REBOARD_COOLDOWN = 200;

    /** Guide → game time of its last landing, for the reboard cooldown. */
    private static final Map<MinibossEntity, Long> LANDED_AT = new WeakHashMap<>();

    /** Which boat a guide rows, and whether it was conjured. Keyed by guide. */
    private static final Map<MinibossEntity, Crossing> CROSSINGS = new WeakHashMap<>();

    /**
     * FOLLOW_* values are in blocks: hold range, minimum distance before boarding, and the range
     * past which the guide disembarks.
     */
    private static final double FOLLOW_KEEP = 4.0;
    private static final double FOLLOW_BOARD = 5.0;
    private static final double FOLLOW_LOST = 96.0;

    private static final class Crossing {
        final UUID boat;
        final boolean conjured;
        boolean rowing;
        int rowedSeconds;
        @Nullable Vec3 lastPos;
        int stalledSeconds;

        Crossing(UUID boat, boolean conjured) {
            this.boat = boat;
            this.conjured = conjured;
        }
    }

    private GuideBoat() {}

    /** Whether the guide is currently riding a boat. */
    static boolean isBoating(MinibossEntity mob) {
        return mob.getVehicle() instanceof Boat;
    }

    /**
     * Finds (or conjures) a boat at the waterline in the given direction and puts the
     * guide in it.
     *
     * @param toward a horizontal unit vector from the guide to the destination; picks
     *               which side to look for water on.
     * @return true iff we boarded.
     */
    static boolean tryBoard(ServerLevel level, MinibossEntity mob, ServerPlayer owner,
                            Vec3 toward, @Nullable Component sayBackHome) {
        // Not mid-crossing already, and not cooling down from the last landing.
        Long landedAt = LANDED_AT.get(mob);
        // Parsed as isPassenger() || (landedAt != null && cooldown running), so a guide with no
        // recorded landing is never blocked by the cooldown.
        if (mob.isPassenger() || landedAt != null
                && level.getGameTime() - landedAt < REBOARD_COOLDOWN) {
            return false;
        }

        // Walk outward toward the destination until a water surface is found; give up
        // if a column lies in an unloaded chunk.
        BlockPos water = null;
        for (int out = 1; out <= WATER_REACH && water == null; out++) {
            BlockPos col = BlockPos.containing(
                    mob.getX() + toward.x * out, mob.getY(), mob.getZ() + toward.z * out);
            // One unloaded column ends the search at once, even if farther columns are loaded.
            if (!level.hasChunkAt(col)) return false;
            BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, col);
            // The MOTION_BLOCKING heightmap gives the cell above the surface, so the water is
            // checked one below. Only a surface within 3 blocks of the guide's height counts.
            if (level.getFluidState(top.below()).is(FluidTags.WATER)
                    && Math.abs(top.getY() - mob.getBlockY()) <= 3) { // surface near the guide's own height
                water = top;
            }
        }
        if (water == null) return false; // no water that way

        // The nearest empty floating boat that isn't the owner's, else conjure one.
        Boat craft = level
                .getEntitiesOfClass(Boat.class,
                        mob.getBoundingBox().inflate(FIND_RADIUS),
                        b -> b.getPassengers().isEmpty() && b.isInWater()
                                && b != owner.getVehicle())
                .stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr))
                .orElse(null);
        // Only conjured boats are ever discarded. A boat found afloat stays in the world after
        // landing.
        boolean conjured = craft == null;
        if (conjured) {
            craft = new Boat(level, water.getX() + 0.5, water.getY(), water.getZ() + 0.5);
            craft.setVariant(Boat.Type.OAK);
            // Minecraft yaw 0 faces +Z and 90 faces -X. For example, toward (0,0,1) gives 0 and
            // toward (-1,0,0) gives 90.
            craft.setYRot((float) Math.toDegrees(Math.atan2(-toward.x, toward.z)));
            if (!level.addFreshEntity(craft)) return false;
            level.playSound(null, craft.blockPosition(), SoundEvents.GENERIC_SPLASH,
                    SoundSource.NEUTRAL, 0.6f, 1.2f);
        }

        // Stops pathing so the navigation does not fight the boat's steering.
        mob.getNavigation().stop();
        if (!mob.startRiding(craft, true)) { // forced mount
            // A failed mount must not leave a conjured boat behind.
            if (conjured) craft.discard();
            return false;
        }
        // A new crossing starts with rowing false. The boat holds still until second() or
        // followSecond() decides to row.
        CROSSINGS.put(mob, new Crossing(craft.getUUID(), conjured));
        if (sayBackHome != null) {
            owner.sendSystemMessage(mob.getName().copy().append(": ").append(sayBackHome));
        }
        return true;
    }

    /**
     * Per-second update while guiding afloat. The guide rows when returning, when the
     * owner is in the same boat, or when the owner is in another boat nearby and within
     * {@code waitDistance}; otherwise it holds still and periodically hints the owner.
     */
    static void second(ServerLevel level, MinibossEntity mob, ServerPlayer owner,
                       CompanionRecord rec, double waitDistance) {
        if (!(mob.getVehicle() instanceof Boat craft)) {
            CROSSINGS.remove(mob); // afloat no longer
            return;
        }
        // A boat boarded some other way gets a record marked not conjured, so it is never
        // discarded.
        Crossing cx = CROSSINGS.computeIfAbsent(mob, m -> new Crossing(craft.getUUID(), false));

        boolean sameBoat = owner.getVehicle() == craft;
        boolean convoy = owner.getVehicle() instanceof Boat
                && owner.distanceToSqr(craft) <= CONVOY_RANGE * CONVOY_RANGE;
        boolean ownerWithin = owner.distanceToSqr(craft) <= waitDistance * waitDistance;
        cx.rowing = rec.guideReturning || sameBoat || (convoy && ownerWithin);
        if (!cx.rowing) {
            // Only horizontal motion is zeroed, so the boat still floats and falls. hurtMarked
            // makes the new velocity reach clients.
            craft.setDeltaMovement(craft.getDeltaMovement().multiply(0, 1, 0));
            craft.hurtMarked = true;
            // Post-increment: the hint fires on the first waiting second, then every HINT_EVERY
            // seconds. Rowing resets the count.
            if (rec.guideWaited++ % HINT_EVERY == 0) {
                owner.displayClientMessage(Component.translatable(
                        "conversation." + NS + ".guide.boat_hint", mob.getName()), true);
            }
            return;
        }
        rec.guideWaited = 0;
        cx.rowedSeconds++;
        landIfAshore(level, mob, craft, cx);
    }

    /** Has the boat met shore? (Stalled, or settled aground.) Either way: dismount. */
    private static void landIfAshore(ServerLevel level, MinibossEntity mob,
                                     Boat craft, Crossing cx) {
        Vec3 pos = craft.position();
        // During the first GRACE_SECONDS rowed seconds no stall is counted, though lastPos is
        // still updated. Less than 1 block of horizontal travel in a second counts as stalled. Two
        // such seconds in a row lands the guide.
        if (cx.lastPos != null && cx.rowedSeconds > GRACE_SECONDS) {
            double dx = pos.x - cx.lastPos.x;
            double dz = pos.z - cx.lastPos.z;
            cx.stalledSeconds = (dx * dx + dz * dz < STALL_DISTANCE * STALL_DISTANCE)
                    ? cx.stalledSeconds + 1 : 0;
        }
        cx.lastPos = pos;
        // Aground means out of water but on ground. Like a stall, it only counts after the grace
        // period.
        boolean aground = !craft.isInWater() && craft.onGround();
        if (cx.stalledSeconds >= STALL_SECONDS || (aground && cx.rowedSeconds > GRACE_SECONDS)) {
            land(level, mob, craft, cx);
        }
    }

    /**
     * Per-second update while following the owner. Boards a boat when the owner is
     * afloat and far enough away; while afloat, rows toward the owner and holds still
     * once alongside an afloat owner.
     */
    static void followSecond(ServerLevel level, MinibossEntity mob, ServerPlayer owner) {
        boolean ownerAfloat = owner.getVehicle() instanceof Boat b && b.isInWater();
        if (!(mob.getVehicle() instanceof Boat craft)) {
            // Not afloat: if the owner is out on the water, try to follow by boat.
            CROSSINGS.remove(mob);
            if (ownerAfloat && owner.level() == level && !mob.isIncapacitated()
                    && mob.distanceToSqr(owner) > FOLLOW_BOARD * FOLLOW_BOARD) {
                Vec3 toward = new Vec3(owner.getX() - mob.getX(), 0, owner.getZ() - mob.getZ());
                // Skips normalizing a near-zero vector, which is under 0.01 blocks long.
                if (toward.lengthSqr() > 1.0e-4) {
                    tryBoard(level, mob, owner, toward.normalize(), null);
                }
            }
            return;
        }
        // Owner in another dimension or too far away: get out of the boat.
        if (owner.level() != level || mob.distanceToSqr(owner) > FOLLOW_LOST * FOLLOW_LOST) {
            disembark(mob);
            return;
        }
        Crossing cx = CROSSINGS.computeIfAbsent(mob, m -> new Crossing(craft.getUUID(), false));
        // Hold still only while the owner is afloat and close by.
        cx.rowing = !ownerAfloat || craft.distanceToSqr(owner) > FOLLOW_KEEP * FOLLOW_KEEP;
        if (!cx.rowing) {
            craft.setDeltaMovement(craft.getDeltaMovement().multiply(0, 1, 0));
            craft.hurtMarked = true;
            // Resetting these lets the grace period and stall count restart when rowing resumes.
            cx.rowedSeconds = 0;
            cx.stalledSeconds = 0;
            cx.lastPos = null;
            return;
        }
        cx.rowedSeconds++;
        landIfAshore(level, mob, craft, cx);
    }

    /**
     * While rowing, turns the boat toward the target by at most {@link #TURN_RATE}
     * degrees and drives it forward at {@link #ROW_SPEED}.
     */
    static void tick(MinibossEntity mob, @Nullable Vec3 target) {
        Crossing cx = CROSSINGS.get(mob);
        // Acts only while a crossing is rowing, so held boats keep their zeroed motion.
        if (cx == null || !cx.rowing || target == null || !(mob.getVehicle() instanceof Boat craft)) {
            return;
        }
        double dx = target.x - craft.getX();
        double dz = target.z - craft.getZ();
        float wanted = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float yaw = craft.getYRot()
                + Mth.clamp(Mth.wrapDegrees(wanted - craft.getYRot()), -TURN_RATE, TURN_RATE);
        craft.setYRot(yaw);
        double rad = Math.toRadians(yaw);
        // Keep the boat's current vertical motion; only the horizontal part is driven.
        craft.setDeltaMovement(-Math.sin(rad) * ROW_SPEED, craft.getDeltaMovement().y,
                Math.cos(rad) * ROW_SPEED);
        craft.hurtMarked = true;
    }

    /** Steps out onto dry ground if any is found, and records the landing time. */
    private static void land(ServerLevel level, MinibossEntity mob, Boat craft, Crossing cx) {
        BlockPos dry = dryGroundNear(level, craft);
        // The guide dismounts before teleporting. If no dry cell is found, it is left wherever the
        // dismount puts it.
        mob.stopRiding();
        if (dry != null) {
            mob.teleportTo(dry.getX() + 0.5, dry.getY(), dry.getZ() + 0.5);
        }
        // The landing time is recorded even without dry ground. That starts the 200-tick cooldown,
        // 10 seconds at 20 ticks per second.
        LANDED_AT.put(mob, level.getGameTime());
        if (cx.conjured) {
            // Other riders, such as the owner, are ejected before a conjured boat is removed.
            craft.ejectPassengers();
            craft.discard();
        }
        CROSSINGS.remove(mob);
    }

    /** A standable dry cell beside the boat (ahead first), or null if none is found. */
    private static @Nullable BlockPos dryGroundNear(ServerLevel level, Boat craft) {
        double rad = Math.toRadians(craft.getYRot());
        double fx = -Math.sin(rad);
        double fz = Math.cos(rad); // the direction the bow points
        // Cells are tried in order: 1.5 blocks ahead of the bow, above the boat, then 4 ahead.
        BlockPos[] tries = new BlockPos[] {
                BlockPos.containing(craft.getX() + fx * 1.5, craft.getY() + 1, craft.getZ() + fz * 1.5),
                BlockPos.containing(craft.getX(), craft.getY() + 1, craft.getZ()),
                BlockPos.containing(craft.getX() + fx * 4, craft.getY() + 1, craft.getZ() + fz * 4),
        };
        for (BlockPos guess : tries) {
            BlockPos stand = Companions.standableNear(level, guess);
            // A cell is accepted only if neither it nor the block below holds fluid and the block
            // below has a collision shape.
            if (level.getFluidState(stand).isEmpty()
                    && level.getFluidState(stand.below()).isEmpty()
                    && !level.getBlockState(stand.below())
                            .getCollisionShape(level, stand.below()).isEmpty()) {
                return stand;
            }
        }
        return null;
    }

    /** Gets the guide out of its boat, discarding the boat if it was conjured. */
    static void disembark(MinibossEntity mob) {
        // The record is taken out first. Without one, the boat is treated as found and kept.
        Crossing cx = CROSSINGS.remove(mob);
        if (mob.getVehicle() instanceof Boat craft) {
            mob.stopRiding();
            if (cx != null && cx.conjured) {
                craft.ejectPassengers();
                craft.discard();
            }
        }
    }
}
