package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.conversation.ConversationOption;
import com.midadex.anarchy_rpg.conversation.ConversationOptions;
import com.midadex.anarchy_rpg.conversation.Conversations;
import com.midadex.anarchy_rpg.conversation.OptionAvailability;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.fieldguide.FieldGuide;
import com.midadex.anarchy_rpg.rumor.Bearing;
import com.midadex.anarchy_rpg.rumor.DistanceBand;
import com.midadex.anarchy_rpg.rumor.RumorSources;
import com.midadex.anarchy_rpg.rumor.RumorState;
import com.midadex.anarchy_rpg.rumor.RumorSubject;

import dev.architectury.event.events.common.PlayerEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The guide specialty: the captain offers a few nearby places, then leads its
 * owner to the chosen one, walking in strides, hopping low walls and rowing
 * over water. If the owner falls behind for too long, it heads back home.
 */
public final class GuideSpecialty {
    private GuideSpecialty() {
    }

    private static final String NS = "anarchy_rpg";

    /** How far one stride asks ahead. */
    private static final double STRIDE = 20.0;
    /** Close enough to the goal to report arrival. */
    private static final double ARRIVED = 12.0;
    /** When home counts as reached. */
    private static final double HOME_REACHED = 4.0;
    /** Every how many waiting steps the keep-up notice repeats on the owner's action bar. */
    private static final int HINT_EVERY = 10;
    /** Fan slants tried around the heading, in radians: first the true bearing, then 45° to each side. */
    private static final double[] SLANTS = {0.0, Math.PI / 4.0, -Math.PI / 4.0};
    /** Stride fractions: the full ask first, then the halved one. */
    private static final double[] STRIDE_SCALES = {1.0, 0.5};
    /** Minimum progress toward the goal a partial path must make to count as usable. */
    private static final double MIN_PROGRESS = 4.0;
    /** Most water nodes a walking leg may contain before it counts as a swim. */
    private static final int MAX_WATER_NODES = 2;

    /** How many places are offered. */
    private static final int CHOICES = 3;
    /** How long the player has to pick, in ticks (two minutes). */
    private static final long OFFER_TICKS = 2_400L;

    /** The outstanding offer per player: who asked, and what was on the table. */
    private record Offer(UUID npc, List<RumorSubject> places, long expiresAt) {
    }

    /**
     * One open offer per player, keyed by player UUID; a new lead from any captain replaces it,
     * and a pick or quitting removes it.
     */
    private static final Map<UUID, Offer> OFFERS = new HashMap<>();

    /** The pick options, one per offered place. */
    private static final ConversationOption[] CHOICE_OPTIONS = {
            ConversationOption.GUIDE_TO_1, ConversationOption.GUIDE_TO_2,
            ConversationOption.GUIDE_TO_3};

    /** How much faster than walking the owner is assumed to sprint. */
    private static final double SPRINT = 1.3;
    /** Blocks per tick covered per point of movement speed on the ground. */
    private static final double GROUND_BLOCKS_PER_SPEED = 2.16;
    /** How far ahead of the owner's pace the captain leads. */
    private static final double PACE_MARGIN = 1.15;
    /** Nodes left on the current path at which the next stride gets planned. */
    private static final int REPLAN_NODES_LEFT = 4;
    /** Measured owner movement above this per tick is ignored. */
    private static final double MAX_MEASURED = 1.5;
    /** Highest ledge a hop reaches, in blocks. */
    private static final int VAULT_HEIGHT = 3;
    /** How far ahead a hop looks for a ledge, in blocks. */
    private static final int VAULT_REACH = 2;
    /** Ticks between hops. */
    private static final long VAULT_COOLDOWN = 40L;
    /**
     * Per-tick downward pull and vertical drag, as vanilla applies to living entities; launch()
     * sizes the hop from them.
     */
    private static final double GRAVITY = 0.08;
    private static final double DRAG = 0.98;
    private static final String VAULT_CLIP = "animation.v2.trickster.roll";

    static void register() {
        CompanionSpecialties.register(CompanionSpecialty.GUIDE,
                GuideSpecialty::check, GuideSpecialty::lead);
        for (int i = 0; i < CHOICE_OPTIONS.length; i++) {
            int index = i;
            ConversationOptions.register(CHOICE_OPTIONS[i],
                    (npc, player, disposition) -> choiceAvailability(index, npc, player),
                    (npc, player, argument) -> choose(index, npc, player));
        }
        // Dropping the offer on quit keeps a rejoining player from picking from a stale list.
        PlayerEvent.PLAYER_QUIT.register(player -> OFFERS.remove(player.getUUID()));
    }

    /** Whether this captain is walking someone to a place — the follow loop yields to that. */
    public static boolean isGuiding(MinibossEntity npc) {
        if (!(npc.level() instanceof ServerLevel level) || npc.getOwnerUUID() == null) return false;
        CompanionRecord record = CompanionRegistry.get(level.getServer()).ofNpc(npc.getUUID());
        return record != null && record.mode == CompanionMode.GUIDING;
    }

    private static Component line(String key, Object... args) {
        return Component.translatable("conversation." + NS + ".guide." + key, args);
    }

    /** The captain's reply, sent in the form NPC chat already uses ("Name: text"). */
    private static void tell(ServerPlayer player, MinibossEntity npc, Component message) {
        player.sendSystemMessage(npc.getName().copy().append(": ").append(message));
    }

    private static OptionAvailability check(MinibossEntity npc, ServerPlayer player,
                                            CompanionRecord record) {
        // While an offer from this captain is still open, the picks stand in for this option.
        Offer offer = OFFERS.get(player.getUUID());
        // An offer counts only while it belongs to this captain and has not expired; an expired
        // one stays in OFFERS until replaced, picked or the player quits.
        boolean choosing = offer != null && offer.npc().equals(npc.getUUID())
                && Companions.now(player.getServer()) <= offer.expiresAt();
        // Enabled only while following. While guiding, or while this captain's picks are open, the
        // option is hidden instead of disabled.
        if (record.mode != CompanionMode.GUIDING && !choosing) {
            return record.mode == CompanionMode.FOLLOWING ? OptionAvailability.ENABLED
                    : OptionAvailability.disabled(line("not_following"));
        }
        return OptionAvailability.HIDDEN;
    }

    /**
     * The offer; the walk starts when the player picks one.
     *
     * @return whether the lead was handled
     */
    private static boolean lead(MinibossEntity npc, ServerPlayer player,
                                CompanionRecord record, int argument) {
        if (!(npc.level() instanceof ServerLevel level)) return false;
        MinecraftServer server = level.getServer();
        List<RumorSubject> places = RumorSources.places(level, npc.blockPosition(),
                player.getUUID(), RumorState.get(server), RPGMinibossesEntities.config,
                npc.getRandom(), CHOICES);
        if (places.isEmpty()) {
            Conversations.reply(npc, player, line("nowhere"));
            return true;
        }
        // Replaces any earlier offer, even from another captain, so only the latest lead's picks
        // show.
        OFFERS.put(player.getUUID(),
                new Offer(npc.getUUID(), List.copyOf(places), Companions.now(server) + OFFER_TICKS));
        Conversations.reply(npc, player,
                line(places.size() == 1 ? "choose_one" : "choose"));
        return true;
    }

    /** Each pick is its own option, and only exists while its offer does. */
    private static OptionAvailability choiceAvailability(int index, MinibossEntity npc,
                                                          ServerPlayer player) {
        CompanionRecord record = Companions.recordFor(player, npc);
        Offer offer = OFFERS.get(player.getUUID());
        // Picks past the number of offered places stay hidden, so one or two places show only one
        // or two picks.
        if (record == null || offer == null || !offer.npc().equals(npc.getUUID())
                || index >= offer.places().size()
                || Companions.now(player.getServer()) > offer.expiresAt()
                || record.mode != CompanionMode.FOLLOWING) {
            return OptionAvailability.HIDDEN;
        }
        // One guided trip per day.
        if (CompanionSpecialties.usedToday(record, player.getServer())) return OptionAvailability.HIDDEN;
        RumorSubject place = offer.places().get(index);
        // One bearing and one distance, rounded to the nearest fifty blocks.
        Vec3 at = place.position();
        double distance = Math.hypot(at.x - npc.getX(), at.z - npc.getZ());
        Bearing bearing = Bearing.of(at.x - npc.getX(), at.z - npc.getZ());
        // Example: 120 blocks gives round(2.4) × 50 = 100, and 175 gives round(3.5) × 50 = 200.
        // Anything under 25 rounds to 0, which is raised to 50.
        long rounded = Math.max(50, Math.round(distance / 50.0) * 50);
        Component label = line("choice", place.name(), bearing.abbreviation(), rounded);
        Component tooltip = line("choice_detail", place.name(), bearing.label(),
                DistanceBand.of(distance, true).label());
        return OptionAvailability.labelled(label, tooltip);
    }

    /** The pick that was asked, whichever of them it was. */
    private static boolean choose(int index, MinibossEntity npc, ServerPlayer player) {
        // Removed before any check, so the offer is used up even when the pick fails, and a second
        // pick finds nothing.
        Offer offer = OFFERS.remove(player.getUUID());
        CompanionRecord record = Companions.recordFor(player, npc);
        if (offer == null || record == null || index >= offer.places().size()) return false;
        start(npc, player, record, offer.places().get(index));
        return false;
    }

    private static void start(MinibossEntity npc, ServerPlayer player, CompanionRecord record,
                              RumorSubject place) {
        MinecraftServer server = player.getServer();
        Vec3 at = place.position();
        Bearing bearing = Bearing.of(at.x - npc.getX(), at.z - npc.getZ());
        DistanceBand band = DistanceBand.of(
                Math.hypot(at.x - npc.getX(), at.z - npc.getZ()), true);

        // The walk is the telling, however this site was first learned of.
        RumorState.get(server).markTold(player.getUUID(), place.key());
        FieldGuide.onToldOf(player, place);

        // Mode, target and start time must all be set before dirty(). tick() stops the walk at
        // once if guideTarget is null.
        record.mode = CompanionMode.GUIDING;
        record.guideTarget = GlobalPos.of(place.dimension(), BlockPos.containing(at));
        record.guideStructure = structureId(place.key());
        record.guideStartedAt = Companions.now(server);
        record.guideWaited = 0;
        // So it does not follow while guiding.
        npc.setSitting(true);
        // This uses up the daily trip that choiceAvailability checks.
        CompanionSpecialties.markUsed(record, server);
        Companions.dirty(server, npc, record);

        tell(player, npc, line("start", place.name(), bearing.label(), band.label()));
    }

    /** {@code rumor:anarchy_rpg:village_plains@...} → {@code anarchy_rpg:village_plains}. */
    private static ResourceLocation structureId(String key) {
        // Example: "rumor:anarchy_rpg:village_plains@..." has its first ':' at 5, so the id starts
        // at 6 and runs up to '@'. With no ':' the whole key is used. With no '@' after it, the id
        // runs to the end. tryParse yields null for an id it cannot parse.
        int namespaceAt = key.indexOf(':') + 1;
        int suffixAt = key.lastIndexOf('@');
        String id = suffixAt > namespaceAt ? key.substring(namespaceAt, suffixAt)
                : key.substring(namespaceAt);
        return ResourceLocation.tryParse(id);
    }

    /** Per-second: drive the walk toward the target, or notice an end. */
    static void tick(MinecraftServer server, ServerLevel level, MinibossEntity npc,
                     CompanionRecord record) {
        ServerConfig config = RPGMinibossesEntities.config;
        // Reasserted every second because stop() and other code can clear sitting.
        npc.setSitting(true); // keeps the follow loop from grabbing the move
        ServerPlayer owner = server.getPlayerList().getPlayer(record.owner);
        GlobalPos goal = record.guideTarget;

        // The owner must be online and in this level, and the goal in this dimension. Otherwise
        // the walk ends quietly, with no message.
        if (goal == null || owner == null || owner.level() != level
                || !goal.dimension().equals(level.dimension())) {
            // Cross-dimension targets or absent owners end the walk.
            stop(record, npc);
            return;
        }

        // Hard cap on the whole trip, counted from guideStartedAt, including time spent waiting
        // and returning.
        if (Companions.now(server) - record.guideStartedAt > config.companionGuideMaxTicks) {
            tell(owner, npc, line("gave_up"));
            stop(record, npc);
            return;
        }

        double waitDistance = config.companionGuideWaitDistance;
        // Squared distances, so no square root is needed.
        boolean ownerWithin = owner.distanceToSqr(npc) <= waitDistance * waitDistance;

        // While returning, the captain keeps heading home until the owner comes within wait
        // distance. Then it resumes and carries on with the normal walk in the same second.
        if (record.guideReturning) {
            if (!ownerWithin) {
                returnHome(server, level, npc, record, owner);
                return;
            }
            // The owner caught up: resume the walk.
            record.guideReturning = false;
            record.guideWaited = 0;
            tell(owner, npc, line("resume"));
        }

        // Called every second, before the arrival check, so guideOwnerLast is always one second
        // old when next measured.
        double speed = leadSpeed(npc, owner, record);

        Vec3 goalVec = Vec3.atBottomCenterOf(goal.pos());
        if (horizontal(npc.position(), goalVec) <= ARRIVED) {
            tell(owner, npc, line("arrived", RumorSources.structureName(record.guideStructure)));
            stop(record, npc);
            return;
        }

        if (GuideBoat.isBoating(npc)) {
            GuideBoat.second(level, npc, owner, record, waitDistance);
        } else {
            // The fight returns before the wait timeout below, so time spent fighting never counts
            // toward it.
            if (npc.getTarget() != null) return; // a fight outranks the walk
            if (!ownerWithin) {
                npc.getNavigation().stop();
                npc.getLookControl().setLookAt(owner, 30.0F, 30.0F);
                // Post-increment: the notice shows on the first waiting second and then every
                // tenth (0, 10, 20…).
                if (record.guideWaited++ % HINT_EVERY == 0) {
                    owner.displayClientMessage(line("keep_up", npc.getName()), true);
                }
            } else {
                record.guideWaited = 0;
                walkToward(level, npc, record, owner, goalVec, speed);
            }
        }

        // Past the timeout the captain gives up waiting and heads back home.
        if ((record.guideWaited * 20L) >= config.companionGuideWaitTimeoutTicks) {
            record.guideReturning = true;
            record.guideWaited = 0;
            npc.getNavigation().stop();
            tell(owner, npc, line("returning"));
        }
    }

    /**
     * The walk home after the owner fell behind: a home in another dimension
     * is reached directly, and within {@link #HOME_REACHED} blocks the captain
     * settles at base.
     */
    private static void returnHome(MinecraftServer server, ServerLevel level,
                                   MinibossEntity npc, CompanionRecord record,
                                   ServerPlayer owner) {
        GlobalPos base = Companions.baseOf(server, record.owner);
        // A base in another dimension cannot be walked to, so the captain is sent home directly.
        if (!base.dimension().equals(level.dimension())) {
            GuideBoat.disembark(npc);
            clear(record);
            Companions.sendHome(server, record, npc);
            return;
        }
        Vec3 baseVec = Vec3.atBottomCenterOf(base.pos());
        if (horizontal(npc.position(), baseVec) <= HOME_REACHED) {
            GuideBoat.disembark(npc);
            clear(record);
            record.mode = CompanionMode.AT_BASE;
            npc.getNavigation().stop();
            return;
        }
        if (GuideBoat.isBoating(npc)) {
            GuideBoat.second(level, npc, owner, record,
                    RPGMinibossesEntities.config.companionGuideWaitDistance);
            return;
        }
        if (npc.getTarget() != null) return; // a fight outranks the walk home
        // Plain speed 1.0 on the way home, because no owner pace is being matched.
        walkToward(level, npc, record, owner, baseVec, 1.0);
    }

    /** Whether the path wades through more than {@link #MAX_WATER_NODES} water nodes. */
    private static boolean swims(ServerLevel level, Path path) {
        int wet = 0;
        for (int i = 0; i < path.getNodeCount(); i++) {
            BlockPos at = path.getNodePos(i);
            // ++wet runs only for water nodes, so the third water node makes the path a swim.
            if (level.getFluidState(at).is(FluidTags.WATER) && ++wet > MAX_WATER_NODES) {
                return true;
            }
        }
        return false;
    }

    /** Where a boarded captain rows to: home when returning, else the target. */
    @Nullable
    static Vec3 rowingGoal(MinecraftServer server, CompanionRecord record) {
        if (record.guideReturning) {
            return Vec3.atBottomCenterOf(Companions.baseOf(server, record.owner).pos());
        }
        return record.guideTarget == null ? null : Vec3.atBottomCenterOf(record.guideTarget.pos());
    }

    /**
     * Plans the next stride toward the goal once the current path is nearly
     * done: a full path if one reaches, else the partial one ending closest to
     * the goal, else a hop or a boat.
     */
    private static void walkToward(ServerLevel level, MinibossEntity npc, CompanionRecord record,
                                   ServerPlayer owner, Vec3 goal, double speed) {
        // A running path is kept, at the updated speed, until at most REPLAN_NODES_LEFT nodes
        // remain. A running navigation with no path also waits.
        if (!npc.getNavigation().isDone()) {
            npc.getNavigation().setSpeedModifier(speed);
            Path current = npc.getNavigation().getPath();
            if (current == null || current.getNodeCount() - current.getNextNodeIndex() > REPLAN_NODES_LEFT) {
                return;
            }
        }
        double left = horizontal(npc.position(), goal);
        // The callers have already ruled out being within ARRIVED or HOME_REACHED of the goal, so
        // this vector has length and normalizes.
        Vec3 heading = new Vec3(goal.x - npc.getX(), 0.0, goal.z - npc.getZ()).normalize();
        Path best = null;
        // A partial path must end at least MIN_PROGRESS closer than now. Example: with 100 blocks
        // left, its end must be under 96 from the goal.
        double bestLeft = left - MIN_PROGRESS;
        for (double strideScale : STRIDE_SCALES) {
            // Capped at the remaining distance so the last stride does not aim past the goal.
            // Tries are 20 blocks straight, then ±45°, then 10 blocks in the same three
            // directions.
            double stride = Math.min(STRIDE * strideScale, left);
            for (double slant : SLANTS) {
                Vec3 leg = heading.yRot((float) slant).scale(stride);
                BlockPos column = BlockPos.containing(npc.getX() + leg.x, npc.getY(), npc.getZ() + leg.z);
                // Columns in unloaded chunks are skipped rather than planned into.
                if (!level.hasChunkAt(column)) continue;
                BlockPos ground = Companions.standableNear(level,
                        level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column));
                Path path = npc.getNavigation().createPath(ground, 1);
                if (path == null || swims(level, path)) continue;
                // The first path that reaches is taken at once, ahead of any better partial path.
                if (path.canReach()) {
                    npc.getNavigation().moveTo(path, speed);
                    return;
                }
                Node end = path.getEndNode();
                if (end != null) {
                    double endLeft = horizontal(Vec3.atBottomCenterOf(end.asBlockPos()), goal);
                    if (endLeft < bestLeft) {
                        best = path;
                        bestLeft = endLeft;
                    }
                }
            }
        }
        if (best != null) {
            npc.getNavigation().moveTo(best, speed);
            return;
        }
        // Only when no usable path exists: first a hop, and a boat only if no hop is possible.
        if (!tryVault(level, npc, record, heading)) {
            GuideBoat.tryBoard(level, npc, owner, heading,
                    Component.translatable("conversation." + NS + ".guide.boat"));
        }
    }

    /**
     * The navigation speed modifier for leading: the owner's sprint pace or
     * measured pace, whichever is higher, with a margin, relative to the
     * captain's own movement speed, and never below 1.
     */
    private static double leadSpeed(MinibossEntity npc, ServerPlayer owner, CompanionRecord record) {
        double walk = owner.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // When sprinting, the attribute already carries the sprint bonus. Otherwise the owner is
        // assumed able to sprint, so 30% is added.
        double sprintPace = owner.isSprinting() ? walk : walk * SPRINT;

        Vec3 now = owner.position();
        Vec3 last = record.guideOwnerLast;
        record.guideOwnerLast = now;
        double measured = 0.0;
        if (last != null) {
            // Samples are one second (20 ticks) apart. Example: 5.6 blocks in a second is 0.28 per
            // tick, ÷ 2.16 ≈ 0.13 speed.
            double blocksPerTick = horizontal(last, now) / 20.0;
            // Teleports and other jumps would read as speed; ignore them.
            if (blocksPerTick <= MAX_MEASURED) {
                measured = blocksPerTick / GROUND_BLOCKS_PER_SPEED;
            }
        }

        double walkSpeed = Math.max(sprintPace, measured) * PACE_MARGIN;
        // Navigation speed modifiers multiply the raider's own movement speed.
        double own = Math.max(0.01, npc.getAttributeValue(Attributes.MOVEMENT_SPEED));
        // Example: owner walk speed 0.1, not sprinting, gives 0.13 × 1.15 = 0.1495. sqrt gives
        // 0.387, and ÷ 0.25 own speed gives about 1.55.
        return Math.max(1.0, Math.sqrt(walkSpeed) / own);
    }

    /**
     * Hops onto a standable ledge up to {@link #VAULT_HEIGHT} blocks high and
     * up to {@link #VAULT_REACH} blocks ahead along {@code heading}, if the
     * captain is on the ground and the cooldown has passed.
     */
    private static boolean tryVault(ServerLevel level, MinibossEntity npc,
                                     CompanionRecord record, Vec3 heading) {
        long now = level.getGameTime();
        // Must start from the ground, and hops are at least 40 ticks (two seconds) apart.
        if (!npc.onGround() || now - record.guideVaultAt < VAULT_COOLDOWN) return false;
        BlockPos feet = npc.blockPosition();
        for (int reach = 1; reach <= VAULT_REACH; reach++) {
            BlockPos front = BlockPos.containing(npc.getX() + heading.x * reach,
                    npc.getY(), npc.getZ() + heading.z * reach);
            for (int rise = 1; rise <= VAULT_HEIGHT; rise++) {
                BlockPos lip = front.above(rise);
                // The lowest standable ledge at the nearest reach wins. Headroom is checked above
                // the captain's own column up to rise + 2. Example: rise 3 checks feet+2 to
                // feet+5.
                if (!standable(level, lip) || !clearAbove(level, feet, rise + 2)) continue;
                launch(level, npc, lip, rise);
                record.guideVaultAt = now;
                return true;
            }
        }
        return false;
    }

    /** Sturdy footing, two clear blocks, and no fluid. */
    private static boolean standable(ServerLevel level, BlockPos lip) {
        BlockPos below = lip.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
                && level.getBlockState(lip).getCollisionShape(level, lip).isEmpty()
                && level.getBlockState(lip.above()).getCollisionShape(level, lip.above()).isEmpty()
                && level.getFluidState(lip).isEmpty();
    }

    private static boolean clearAbove(ServerLevel level, BlockPos feet, int heights) {
        // Starts at 2: the feet block and the one above are not checked here.
        for (int up = 2; up <= heights; up++) {
            BlockPos above = feet.above(up);
            if (!level.getBlockState(above).getCollisionShape(level, above).isEmpty()) return false;
        }
        return true;
    }

    /** An ongoing hop: where it lands, the ledge height, and when it began. */
    private record Vault(Vec3 landing, double ledgeY, long startedAt) {
    }

    /**
     * Weak keys let a removed captain be collected even if its hop never ended.
     */
    private static final Map<MinibossEntity, Vault> VAULTING = new WeakHashMap<>();
    /** Most horizontal speed per tick the hop is steered with. */
    private static final double VAULT_FORWARD = 0.3;
    /** Regardless of outcome, boot back to ordinary movement after this. */
    private static final long VAULT_MAX_TICKS = 30L;

    private static void launch(ServerLevel level, MinibossEntity npc, BlockPos lip, int rise) {
        // Up-velocity that rises by rise + 0.35 blocks under gravity and drag.
        double risen = rise + 0.35;
        // Rise speed for height h is sqrt(2·g·h), then divided by drag to offset the first tick's
        // drag. Example: rise 1 gives h = 1.35 and about 0.474. Rise 3 gives about 0.747.
        double jump = Math.sqrt(2.0 * GRAVITY * risen) / DRAG;
        Vec3 landing = Vec3.atBottomCenterOf(lip);

        // Seed only the up-velocity; tickVault steers horizontally once above the ledge.
        npc.getNavigation().stop();
        npc.setDeltaMovement(0.0, jump, 0.0);
        // Flags the new velocity to be sent to clients.
        npc.hurtMarked = true;
        // Yaw in Minecraft's convention, where 0 faces +Z, so the body faces the landing during
        // the hop.
        npc.setYRot((float) Math.toDegrees(Math.atan2(-(landing.x - npc.getX()), landing.z - npc.getZ())));
        npc.setYBodyRot(npc.getYRot());
        VAULTING.put(npc, new Vault(landing, lip.getY(), level.getGameTime()));

        npc.dispatcher.play("attacks", VAULT_CLIP, false, 1.0f);
        level.playSound(null, npc.blockPosition(), SoundEvents.GOAT_LONG_JUMP, SoundSource.NEUTRAL, 0.8f, 1.2f);
    }

    /** Every tick, for every raider — a no-op outside vaults and boats. */
    static void tickEveryTick(MinibossEntity npc) {
        tickVault(npc);
        if (GuideBoat.isBoating(npc) && npc.level() instanceof ServerLevel level) {
            CompanionRecord record = CompanionRegistry.get(level.getServer()).ofNpc(npc.getUUID());
            if (record != null && record.mode == CompanionMode.GUIDING) {
                GuideBoat.tick(npc, rowingGoal(level.getServer(), record));
            } else if (record != null && record.mode == CompanionMode.FOLLOWING
                    && level.getServer().getPlayerList().getPlayer(record.owner()) instanceof ServerPlayer owner
                    && owner.level() == level) {
                // A following captain in a boat rows after its owner.
                GuideBoat.tick(npc, owner.position());
            }
        }
    }

    /**
     * Every tick during a hop: once above the ledge, steer toward the landing;
     * the hop ends on landing or after {@link #VAULT_MAX_TICKS}.
     */
    static void tickVault(MinibossEntity npc) {
        Vault vault = VAULTING.get(npc);
        if (vault == null) return;

        long airborne = npc.level().getGameTime() - vault.startedAt();
        // The first three ticks are exempt from the ground check, since the captain may still read
        // as on the ground just after launch.
        if (airborne > VAULT_MAX_TICKS || (airborne > 3 && npc.onGround())) {
            VAULTING.remove(npc);
            return;
        }
        // Steer onto the ledge only once above it.
        if (npc.getY() + 0.1 >= vault.ledgeY()) {
            Vec3 flat = new Vec3(vault.landing().x - npc.getX(), 0.0,
                    vault.landing().z - npc.getZ());
            // 0.04 is 0.2 blocks squared. Within that, no push is given, so it does not jitter
            // over the landing.
            if (flat.lengthSqr() > 0.04) {
                // Capped at the remaining distance so the last push does not overshoot.
                Vec3 push = flat.normalize().scale(Math.min(VAULT_FORWARD, flat.length()));
                npc.setDeltaMovement(push.x, npc.getDeltaMovement().y, push.z);
                npc.hurtMarked = true;
            }
        }
    }

    static void stop(CompanionRecord record, MinibossEntity npc) {
        // Order matters: leave the boat, return to following, clear guide state, then unsit so the
        // follow loop takes over.
        GuideBoat.disembark(npc);
        record.mode = CompanionMode.FOLLOWING;
        clear(record);
        npc.setSitting(false);
        npc.getNavigation().stop();
    }

    /**
     * Leaves mode, guideStartedAt and guideVaultAt untouched. Callers set the mode themselves.
     */
    static void clear(CompanionRecord record) {
        record.guideReturning = false;
        record.guideOwnerLast = null;
        record.guideTarget = null;
        record.guideStructure = null;
        record.guideWaited = 0;
    }

    private static double horizontal(Vec3 a, Vec3 b) {
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return Math.sqrt(dx * dx + dz * dz);
    }
}
