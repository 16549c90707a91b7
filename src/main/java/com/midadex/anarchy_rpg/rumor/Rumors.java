package com.midadex.anarchy_rpg.rumor;

import com.midadex.anarchy_rpg.companion.CompanionRecord;
import com.midadex.anarchy_rpg.companion.CompanionRegistry;
import com.midadex.anarchy_rpg.companion.Companions;
import com.midadex.anarchy_rpg.companion.GuideSpecialty;
import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.conversation.ConversationOption;
import com.midadex.anarchy_rpg.conversation.ConversationOptions;
import com.midadex.anarchy_rpg.conversation.Conversations;
import com.midadex.anarchy_rpg.conversation.OptionAvailability;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.Disposition;
import com.midadex.anarchy_rpg.faction.FactionState;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.fieldguide.FieldGuide;
import com.midadex.anarchy_rpg.journal.GuildJournal;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Glue: registers the rumors option, resolves a subject, spends a charge,
 * shares the judged answer.  The judgement itself lives in {@link RumorAccuracy} and the
 * subject search in {@link RumorSources}.
 */
public final class Rumors {
    private static final String NS = "anarchy_rpg";

    /** How many spoken variants each rumour kind has (keys are {@code kind.N}). */
    private static final int VARIANTS = 2;

    /** How close a player's companion must be to share in the player's kill. */
    private static final double ASSIST_RANGE = 32.0;

    /** A step longer than this between checks is a teleport or reload, not walking. */
    private static final double MAX_STEP = 64.0;

    /** Per-companion last position: charges accrue from the party's walking, not its standing. */
    private static final Map<MinibossEntity, Vec3> LAST_POSITION = new WeakHashMap<>();

    private Rumors() {}

    public static void register() {
        ConversationOptions.register(ConversationOption.RUMORS, Rumors::availability, Rumors::tell);
        EntityEvent.LIVING_DEATH.register(Rumors::onDeath);
        RumorDebugCommand.register();
    }

    private static ServerConfig config() {
        return RPGMinibossesEntities.config;
    }

    private static OptionAvailability availability(MinibossEntity npc, ServerPlayer player, Disposition disposition) {
        int current = npc.getRumorCharges().current(config().rumorChargesMax);
        return current > 0
                ? new OptionAvailability(true, true,
                        Component.translatable("rumor.anarchy_rpg.charges", current))
                : OptionAvailability.disabled(Component.translatable(
                        "rumor.anarchy_rpg" + (npc.getOwnerUUID() != null ? ".no_charges_companion" : ".no_charges")));
    }

    /** The action. Availability said yes, but re-check the charge before spending it. */
    private static boolean tell(MinibossEntity npc, ServerPlayer player, int argument) {
        if (!(npc.level() instanceof ServerLevel world)) return false;
        ServerConfig cfg = config();
        RumorState state = RumorState.get(world.getServer());
        RandomSource random = npc.getRandom();

        // Try each kind in a random order and take the first that yields a subject.
        List<RumorKind> order = new ArrayList<>(List.of(RumorKind.STRUCTURE, RumorKind.BOSS));
        if (cfg.rumorPlayers) order.add(RumorKind.PLAYER);
        Collections.shuffle(order, new Random(random.nextLong()));

        Optional<RumorSubject> found = Optional.empty();
        for (RumorKind kind : order) {
            found = RumorSources.find(kind, world, npc, player, state, cfg, random);
            if (found.isPresent()) break;
        }
        if (found.isEmpty()) {
            Conversations.reply(npc, player, Component.translatable("rumor.anarchy_rpg.nothing"));
            return true;
        }
        if (!npc.getRumorCharges().spend(cfg.rumorChargesMax)) return false;

        RumorSubject subject = found.get();
        RumorAccuracy accuracy = RumorAccuracy.of(Factions.disposition(npc, player));
        boolean truth = random.nextDouble() < accuracy.truthChance(cfg);
        Component phrase = phrase(subject, world, npc.position(), accuracy, truth, random);

        if (truth) {
            state.markTold(player.getUUID(), subject.key());
            FieldGuide.onToldOf(player, subject);
        }
        // Remember who asked about a player, so that player can later hear of it.
        if (subject.kind() == RumorKind.PLAYER && subject.player() != null) {
            Bearing away = subject.dimension().equals(world.dimension())
                    ? Bearing.of(npc.getX() - subject.position().x, npc.getZ() - subject.position().z) : null;
            state.recordAskedAbout(subject.player(), new RumorState.AskedAbout(player.getName().getString(),
                    Factions.factionOf(npc), away,
                    world.getServer().overworld().getGameTime()));
        }
        player.sendSystemMessage(Component.translatable("rumor.anarchy_rpg.chat", npc.getName(), phrase)
                .withStyle(ChatFormatting.GRAY));
        Conversations.reply(npc, player, phrase);
        GuildJournal.recordRumor(player, npc, phrase);
        return true;
    }

    private static Component phrase(RumorSubject subject, ServerLevel world, Vec3 from,
            RumorAccuracy accuracy, boolean truth, RandomSource random) {
        boolean sameDimension = subject.dimension().equals(world.dimension());
        String kind = subject.kind().name().toLowerCase(Locale.ROOT);

        if (!sameDimension && truth) {
            // A true rumour about another dimension: name the dimension, say nothing about where
            // in it.
            return Component.translatable("rumor.anarchy_rpg." + kind + ".elsewhere",
                    subject.name(), dimensionName(subject.dimension()));
        }

        boolean good = accuracy.fine();
        Bearing bearing;
        DistanceBand band;
        if (sameDimension) {
            bearing = Bearing.of(subject.position().x - from.x, subject.position().z - from.z);
            band = DistanceBand.of(RumorSources.horizontalDistance(from, subject.position()), good);
        } else {
            // A false rumour about another dimension: a made-up bearing and distance.
            bearing = Bearing.fromIndex(random.nextInt(16));
            band = DistanceBand.of(300 + random.nextInt(2000), good);
        }
        if (!good) bearing = bearing.coarse();
        if (!truth && sameDimension) {
            // A wrong guess distorts the bearing, the distance, or both.
            int wrong = random.nextInt(3);
            if (wrong != 1) bearing = bearing.distort(random);
            if (wrong != 0) band = band.distort(random);
        }

        int variant = 1 + random.nextInt(VARIANTS);
        return Component.translatable("rumor.anarchy_rpg." + kind + "." + variant,
                subject.name(), bearing.label(), band.label());
    }

    /** A dimension id as a name: its translation key when there is one, else the path rendered. */
    private static Component dimensionName(ResourceKey<Level> dimension) {
        ResourceLocation id = dimension.location();
        return Component.translatableWithFallback(
                "rumor.anarchy_rpg.dimension." + id.getNamespace() + "." + id.getPath(),
                "the " + id.getPath().replace('_', ' '));
    }

    /**
     * Asked of the player when a conversation opens: has anyone come looking for them? Returns the
     * gossip line, or null when there is none.
     */
    @Nullable
    public static Component onConversationOpened(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        RumorState state = RumorState.get(server);
        state.markEngaged(player.getUUID());
        RumorState.AskedAbout asked = state.takeGossip(player.getUUID());
        if (asked == null) return null;
        MutableComponent line;
        if (asked.faction() != null) {
            line = Component.translatable("rumor.anarchy_rpg.gossip.guild",
                    asked.askerName(), FactionState.roster(server).get(asked.faction()).name());
        } else {
            line = Component.translatable("rumor.anarchy_rpg.gossip.companion", asked.askerName());
        }
        if (asked.fromTarget() != null) {
            line.append(" ").append(Component.translatable("rumor.anarchy_rpg.gossip.direction",
                    asked.fromTarget().coarse().label()));
        }
        return line;
    }

    /**
     * The slow clock. Unowned NPCs regenerate charges over time; companions earn one charge per
     * {@code rumorCompanionBlocksPerCharge} blocks walked away from their owner's base.
     */
    public static void tick(MinibossEntity npc) {
        if (npc.tickCount % 20 != 0) return;
        if (!(npc.level() instanceof ServerLevel level)) return;
        ServerConfig cfg = config();
        RumorCharges charges = npc.getRumorCharges();
        if (npc.getOwnerUUID() == null) {
            charges.regenerate(level.getGameTime(), cfg.rumorRegenTicks, cfg.rumorChargesMax);
            return;
        }
        Vec3 now = npc.position();
        Vec3 before = LAST_POSITION.put(npc, now);
        if (before == null || npc.isSitting() && !GuideSpecialty.isGuiding(npc) || npc.isIncapacitated()
                || cfg.rumorCompanionBlocksPerCharge <= 0) return;
        double walked = RumorSources.horizontalDistance(before, now);
        // A position leap is a teleport or reload, not walking: no charge.
        if (walked > MAX_STEP) return;
        // Moving around within the base's rest radius earns nothing.
        GlobalPos base = Companions.baseOf(level.getServer(), npc.getOwnerUUID());
        double radius = cfg.companionRestRadius;
        boolean resting = base.dimension().equals(level.dimension())
                && base.pos().distToCenterSqr(now) <= radius * radius;
        if (!resting) charges.accrue(walked / cfg.rumorCompanionBlocksPerCharge, cfg.rumorChargesMax);
    }

    /**
     * A hostile death credits a companion: the companion that killed it, or the nearby companion of
     * the player that killed it.
     */
    private static EventResult onDeath(LivingEntity entity, DamageSource source) {
        if (entity.level().isClientSide() || config().rumorCompanionKillsPerCharge <= 0) return EventResult.pass();
        boolean hostile = entity instanceof Enemy
                || entity instanceof MinibossEntity m && m.getOwnerUUID() == null;
        if (!hostile) return EventResult.pass();

        MinibossEntity credited = null;
        if (source.getEntity() instanceof MinibossEntity m && m.getOwnerUUID() != null) {
            credited = m;
        } else if (source.getEntity() instanceof ServerPlayer player) {
            CompanionRecord record = CompanionRegistry.get(player.getServer()).ofOwner(player.getUUID());
            if (record != null && player.serverLevel().getEntity(record.npc()) instanceof MinibossEntity m
                    && m.distanceToSqr(player) <= ASSIST_RANGE * ASSIST_RANGE) credited = m;
        }
        if (credited != null) {
            credited.getRumorCharges().accrue(1.0 / config().rumorCompanionKillsPerCharge, config().rumorChargesMax);
        }
        return EventResult.pass();
    }
}
