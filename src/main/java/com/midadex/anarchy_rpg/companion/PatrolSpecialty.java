package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.conversation.OptionAvailability;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The PATROL specialty: once ordered, the companion guards a circle of {@code companionPatrolRadius} around the owner's spawn
 * point, walking a ring of waypoints and fighting threats that come near.
 */
final class PatrolSpecialty {

	private PatrolSpecialty() {
	}

	static void register() {
		// The order is hidden while a patrol already runs, so it cannot be given a second time to
		// a patrolling companion.
		CompanionSpecialties.register(CompanionSpecialty.PATROL,
			(npc, player, record) -> record.patrolling ? OptionAvailability.HIDDEN : OptionAvailability.ENABLED,
			(npc, player, record, argument) -> { order(player, npc, record); return false; });
	}

	/** Candidate waypoints around the spawn point. */
	private static final int WAYPOINTS = 8;
	/** Extra distance beyond the patrol radius in which threats are engaged. */
	private static final double GUARD_MARGIN = 8.0D;
	/** Extra distance beyond the patrol radius past which a target is dropped. */
	private static final double LEASH_MARGIN = 16.0D;
	/** A patrol waypoint counts as reached within this horizontal radius. */
	private static final double REACHED = 3.0D;
	/** Waypoints a round must have reached to count as a completed patrol. */
	private static final int MIN_REACHED = WAYPOINTS / 2;

	/** Ticks between patrol calls. */
	private static final int TICKS_PER_CALL = 20;

	/**
	 * Starts the guard circuit and sits the body down.
	 */
	private static void order(ServerPlayer player, MinibossEntity npc, CompanionRecord record) {
		MinecraftServer server = player.getServer();
		record.patrolling = true;
		record.mode = CompanionMode.PATROLLING;
		resetRound(record);
		npc.setSitting(true);
		Companions.dirty(server, npc, record);
		Companions.say(player, npc, "I will guard your home.");
	}

	/**
	 * Advance one patrol body. A body outside the spawn point's dimension or walk range is sent on a trip home instead.
	 */
	static void tick(MinecraftServer server, ServerLevel world, MinibossEntity npc, CompanionRecord record) {
		// Re-applied on every call, not only when the order is given.
		npc.setSitting(true);

		GlobalPos spawn = Companions.spawnPointOf(server, record.owner);
		Vec3 home = Vec3.atBottomCenterOf(spawn.pos());
		double leash = RPGMinibossesEntities.config.companionWalkRange;
		// Wrong dimension or too far from home: travel back instead of patrolling.
		if (!spawn.dimension().equals(world.dimension()) || horizontal(npc.position(), home) > leash) {
			// The trip is begun before the body is discarded, and the call returns at once so
			// nothing else touches the removed entity.
			Companions.beginTrip(server, npc, record, spawn);
			npc.discard();
			return;
		}

		double radius = RPGMinibossesEntities.config.companionPatrolRadius;

		// Defend what threatens. The navigation is stopped on leaving combat so the next step picks a fresh waypoint
		// instead of walking an abandoned path.
		LivingEntity target = npc.getTarget();
		if (target != null) {
			// A target is kept out to LEASH_MARGIN, past the GUARD_MARGIN at which threats are
			// engaged. With a radius of 32, threats are engaged within 40 blocks and dropped
			// beyond 48, so a fresh target is not dropped at once.
			if (target.isAlive() && horizontal(target.position(), home) <= radius + LEASH_MARGIN) {
				return;
			}
			npc.setTarget(null);
			npc.getNavigation().stop();
		}

		// Engage the nearest threat standing on the guarded ground.
		double guard = radius + GUARD_MARGIN;
		// The box reaches LEASH_MARGIN up and down. The predicate narrows the square to a
		// horizontal circle, and the nearest threat is picked by 3D distance to the body.
		LivingEntity threat = world.getEntitiesOfClass(LivingEntity.class, new AABB(home, home).inflate(guard, LEASH_MARGIN, guard),
			entity -> isThreat(entity) && horizontal(entity.position(), home) <= guard).stream()
			.min(Comparator.comparingDouble(npc::distanceToSqr)).orElse(null);
		if (threat != null) {
			npc.setTarget(threat);
			return;
		}

		// A round that runs past the circuit budget sends the body back to the spawn point.
		record.patrolRoundTicks += TICKS_PER_CALL;
		if (record.patrolRoundTicks > RPGMinibossesEntities.config.companionPatrolCircuitTicks) {
			// When the spawn chunk is unloaded, leash does nothing and the clock stays over
			// budget, so it is tried again on the next call.
			leash(world, npc, record, spawn.pos());
			return;
		}

		// Advance the circuit only once the body has stopped. A still-moving body is left alone.
		if (!npc.getNavigation().isDone()) {
			return;
		}

		// The current waypoint is resolved now that the body has stopped; it counts as reached only if the body is near it.
		if (record.patrolGoal != null) {
			if (horizontal(npc.position(), Vec3.atBottomCenterOf(record.patrolGoal)) <= REACHED) {
				record.patrolReached++;
			}
			record.patrolResolved++;
			record.patrolGoal = null;
		}

		// A full round of resolved waypoints completes a patrol only if enough of them were reached.
		if (record.patrolResolved >= WAYPOINTS) {
			if (record.patrolReached >= MIN_REACHED) {
				record.completedPatrols++;
				// Only a completed patrol resets the clock. A failed round keeps it running toward
				// the leash.
				record.patrolRoundTicks = 0;
			}
			record.patrolResolved = 0;
			record.patrolReached = 0;
		}

		// Next waypoint on the ring around the spawn point.
		record.patrolWaypoint = (record.patrolWaypoint + 1) % WAYPOINTS;
		double angle = record.patrolWaypoint * (Math.PI * 2D / WAYPOINTS);
		// home.y only serves the chunk check; the heightmap picks the height.
		BlockPos candidate = BlockPos.containing(home.x + Math.cos(angle) * radius, home.y, home.z + Math.sin(angle) * radius);
		// A waypoint in an unloaded chunk is resolved without being walked.
		if (!world.hasChunkAt(candidate)) {
			// No goal is set, so on the next call the idle navigation moves straight on to the
			// following waypoint.
			record.patrolResolved++;
			return;
		}
		BlockPos standingSpot = Companions.standableNear(world, world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, candidate));
		// No reachable path to this spot: the waypoint is resolved as unreached.
		Path path = npc.getNavigation().createPath(standingSpot, 1);
		if (path != null && path.canReach()) {
			npc.getNavigation().moveTo(path, 0.9D);
			record.patrolGoal = standingSpot;
		} else {
			record.patrolResolved++;
		}
	}

	/**
	 * Teleport the body back to the spawn point and restart the round.
	 */
	private static void leash(ServerLevel world, MinibossEntity npc, CompanionRecord record, BlockPos spawnPos) {
		// Nothing changes while the spawn chunk is unloaded, including the clock and the leash
		// count.
		if (!world.hasChunkAt(spawnPos)) {
			return;
		}
		BlockPos base = Companions.standableNear(world, spawnPos);
		npc.getNavigation().stop();
		// The +0.5 offsets centre the body on the block.
		npc.teleportTo(base.getX() + 0.5D, base.getY(), base.getZ() + 0.5D);
		record.patrolLeashes++;
		resetRound(record);
	}

	/** Reset the circuit clock and the round's waypoint accounting. */
	static void resetRound(CompanionRecord record) {
		record.patrolRoundTicks = 0;
		record.patrolResolved = 0;
		record.patrolReached = 0;
		record.patrolGoal = null;
	}

	/** What a guard engages: hostile mobs other than creepers, and unowned adventurers that target a player. */
	private static boolean isThreat(LivingEntity entity) {
		if (!entity.isAlive()) {
			return false;
		}
		if (entity instanceof MinibossEntity other) {
			// An owned adventurer is never a threat. An unowned one is a threat only while
			// targeting a player.
			return other.getOwnerUUID() == null && other.getTarget() instanceof Player;
		}
		return entity instanceof Enemy && !(entity instanceof Creeper);
	}

	/**
	 * Distance in the x/z plane; height is ignored.
	 */
	private static double horizontal(Vec3 a, Vec3 b) {
		double dx = a.x - b.x;
		double dz = a.z - b.z;
		return Math.sqrt(dx * dx + dz * dz);
	}
}
