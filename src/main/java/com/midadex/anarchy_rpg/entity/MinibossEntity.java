/*
 * An adventurer mob that layers guild, companion, trade and service state over a PathfinderMob. On
 * the server each tick it counts down anger and any leash walk-back, then runs the conversation,
 * camp guard and companion systems. Once every twenty ticks it runs rumors and refreshes the
 * synced guild flag. Only the downed, forsaken and packed flag values travel to clients as synced
 * data; the rest is server state written to and read from NBT under fixed keys. Damage, death,
 * interaction and targeting are overridden to pass events to companions, conversations, the
 * encounter ledger and target diagnostics. Its owner is kept as a UUID and resolved to a player
 * each time it is needed.
 */
package com.midadex.anarchy_rpg.entity;

import com.midadex.anarchy_rpg.companion.CompanionFriendlyFire;
import com.midadex.anarchy_rpg.companion.CompanionGear;
import com.midadex.anarchy_rpg.companion.Companions;
import com.midadex.anarchy_rpg.conversation.Conversations;
import com.midadex.anarchy_rpg.entity.AI.DoorInteractGoalLong;
import com.midadex.anarchy_rpg.entity.AI.HostilePlayerTargetGoal;
import com.midadex.anarchy_rpg.entity.AI.MinibossAttackWithOwner;
import com.midadex.anarchy_rpg.entity.AI.MinibossFollowOwner;
import com.midadex.anarchy_rpg.entity.combat.AttackRegistry;
import com.midadex.anarchy_rpg.entity.combat.CombatAction;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackFrame;
import com.midadex.anarchy_rpg.entity.combat.net.AttackNetwork;
import com.midadex.anarchy_rpg.exchange.ExchangeStock;
import com.midadex.anarchy_rpg.faction.FactionSlot;
import com.midadex.anarchy_rpg.faction.FactionState;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.faction.PackedFlag;
import com.midadex.anarchy_rpg.faction.PartyMembership;
import com.midadex.anarchy_rpg.faction.TargetDiagnostics;
import com.midadex.anarchy_rpg.rumor.EncounterLedger;
import com.midadex.anarchy_rpg.rumor.RumorCharges;
import com.midadex.anarchy_rpg.rumor.Rumors;
import com.midadex.anarchy_rpg.service.CampGuard;
import com.midadex.anarchy_rpg.service.CampServiceUses;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * The mod's adventurer NPC: a guild member by default, a companion once hired, forsaken when it has turned on
 * everyone. It carries its own rumor charges, trade stock and camp service book.
 */
public class MinibossEntity extends PathfinderMob implements OwnableEntity, NeutralMob {
    /** Downed instead of killed (companions only). */
    public static final EntityDataAccessor<Boolean> DOWN = SynchedEntityData.defineId(MinibossEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Synced so clients can tell the forsaken apart; set for natural spawns and restored on load.
     */
    private static final EntityDataAccessor<Boolean> FORSAKEN = SynchedEntityData.defineId(MinibossEntity.class, EntityDataSerializers.BOOLEAN);
    /** The guild flag as {@link PackedFlag} packs it, for the client's banner. */
    private static final EntityDataAccessor<Integer> FLAG = SynchedEntityData.defineId(MinibossEntity.class, EntityDataSerializers.INT);

    /** Plays animation clips by controller; the last clip is kept for whoever renders it. */
    public final AnimationDispatcher dispatcher = new AnimationDispatcher();

    /**
     * These three objects belong to this entity for its lifetime and are saved under RumorCharges,
     * ExchangeStock and CampServiceUses.
     */
    private final RumorCharges rumorCharges = new RumorCharges();
    private final ExchangeStock exchangeStock = new ExchangeStock();
    private final CampServiceUses campServiceUses = new CampServiceUses();
    /**
     * Null until it is first assigned, loaded or asked for; getPartyMembership then fills in the
     * default.
     */
    @Nullable private PartyMembership party;
    /**
     * A non-null owner is what makes the NPC count as tamed.
     */
    @Nullable private UUID ownerUUID;
    @Nullable private UUID conversationPartner;
    /**
     * A live player reference that is never saved, so it is empty after a reload.
     */
    @Nullable private Player customer;
    @Nullable private UUID angerTarget;
    @Nullable private BlockPos departTarget;
    /**
     * Ticks of anger left; 0 means no timer is running.
     */
    private int angerTime;
    /**
     * A tickCount deadline, not a duration.
     */
    private int departUntil;
    /**
     * Ticks left of walking back to the owner; tick() counts it down.
     */
    private int leashTicks;
    private long guardUntil;
    private long companionIncarnation;
    private boolean sitting;
    private boolean fromStructure;
    private boolean cantHire;

    public MinibossEntity(EntityType<? extends MinibossEntity> type, Level level) {
        super(type, level);
        // Its door goal acts only for a navigation that may open doors.
        ((GroundPathNavigation) this.getNavigation()).setCanOpenDoors(true);
    }

    /**
     * 40 health is twenty hearts; follow range 32 bounds how far targets are sought.
     */
    public static AttributeSupplier.Builder createMinibossAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // A fresh entity starts up, unforsaken and flagless.
        builder.define(DOWN, false);
        builder.define(FORSAKEN, false);
        builder.define(FLAG, PackedFlag.NONE);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win: the door and melee goals beat following. On targets, revenge comes
        // before owner assist, then hostile players, then guilds at war.
        this.goalSelector.addGoal(1, new DoorInteractGoalLong(this, true));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, true));
        this.goalSelector.addGoal(3, new MinibossFollowOwner(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new MinibossAttackWithOwner(this));
        this.targetSelector.addGoal(3, new HostilePlayerTargetGoal(this));
        // Unowned adventurers of guilds at war, and the forsaken against everyone else, fight on sight.
        this.targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(this, MinibossEntity.class, true,
                other -> Factions.atWar(this, (MinibossEntity) other)));
    }

    /** Every melee blow is shown to nearby players as its class's swing. */
    @Override
    public boolean doHurtTarget(Entity target) {
        // A class with no melee action still hits normally, only without a broadcast swing.
        CombatAction action = AttackRegistry.meleeOf(this);
        if (action != null) {
            // The swing is broadcast before the damage is applied.
            AttackNetwork.broadcastSwing(this, action, AttackFrame.of(this, action.volume()));
        }
        return super.doHurtTarget(target);
    }

    @Override
    public void tick() {
        super.tick();
        // Clients only run the base tick; everything below is server logic.
        if (!(level() instanceof ServerLevel world)) {
            return;
        }
        // The decrement happens inside the test, so only reaching exactly 0 clears the target. For
        // example, 1 becomes 0 and clears it, while 0 stays untouched.
        if (angerTime > 0 && --angerTime == 0) {
            angerTarget = null;
        }
        // While the leash lasts, each tick drops the current target and re-paths to the owner at
        // speed 1.2. With no resolvable owner, the leash just counts down.
        if (leashTicks > 0) {
            leashTicks--;
            if (getOwner() != null) {
                setTarget(null);
                getNavigation().moveTo(getOwner(), 1.2);
            }
        }
        Conversations.tick(this);
        CampGuard.tick(this);
        Companions.tick(this);
        // Once a second at twenty ticks per second; the flag is NONE when the NPC has no faction.
        if (tickCount % 20 == 0) {
            Rumors.tick(this);
            FactionSlot slot = Factions.factionOf(this);
            entityData.set(FLAG, slot == null ? PackedFlag.NONE
                    : PackedFlag.pack(FactionState.roster(world.getServer()).get(slot).flag(), world.registryAccess()));
        }
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        @Nullable SpawnGroupData data) {
        // A boss a structure places is remembered, so rumors can tell of it while it is not loaded.
        // Adventurers met in the wild are forsaken exiles, belonging to no guild.
        if (spawnType == MobSpawnType.NATURAL) {
            // The forsaken flag is set before super.finalizeSpawn runs.
            setForsaken(true);
        }
        if (spawnType == MobSpawnType.STRUCTURE && world instanceof ServerLevel level) {
            // The ledger entry records the UUID, dimension, block position and entity type id.
            markFromStructure();
            EncounterLedger.get(level.getServer()).add(new EncounterLedger.Placement(getUUID(), level.dimension(),
                    blockPosition(), BuiltInRegistries.ENTITY_TYPE.getKey(getType())));
        }
        return super.finalizeSpawn(world, difficulty, spawnType, data);
    }

    @Override
    public void die(DamageSource source) {
        // A bound companion goes down instead of dying. Else the hook may heal the body for its snapshot;
        // the body itself dies as it was struck.
        float health = getHealth();
        // A true result means the companion system took the blow, so the death is skipped
        // entirely.
        if (level() instanceof ServerLevel && Companions.onLethalDamage(this, source)) {
            return;
        }
        // For example, at 0 health the hook may heal to 20 for its snapshot; setting 0 back makes
        // the death proceed from the struck state.
        setHealth(health);
        super.die(source);
        // The ledger entry is removed only if the entity is still dead or dying after super.die.
        if (level() instanceof ServerLevel world && isDeadOrDying()) {
            EncounterLedger.get(world.getServer()).remove(getUUID());
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the server's main-hand click is handled; the off-hand and the client fall through
        // to the base behaviour.
        if (player instanceof ServerPlayer serverPlayer && hand == InteractionHand.MAIN_HAND) {
            // The owner's hand on a downed companion raises it; any other right-click asks to talk.
            if (isDowned() && player.getUUID().equals(ownerUUID)) {
                Companions.raise(serverPlayer, this);
                return InteractionResult.SUCCESS;
            }
            // PASS leaves the click to vanilla when no conversation opens.
            return Conversations.tryOpen(this, serverPlayer) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Client-side and invulnerable hits skip the conversation and anger hooks.
        if (level().isClientSide() || isInvulnerableTo(source)) {
            return super.hurt(source, amount);
        }
        // The conversation system hears of every hit before damage applies, with a null UUID when
        // the source has no entity.
        Conversations.onDamagedBy(this, source.getEntity() == null ? null : source.getEntity().getUUID());
        boolean hurt = super.hurt(source, amount);
        // A player who draws blood makes it angry, unless it is their own companion.
        if (hurt && source.getEntity() instanceof Player attacker && !attacker.getUUID().equals(ownerUUID)) {
            // The anger lasts 400 to 779 ticks, measured from this hit.
            setPersistentAngerTarget(attacker.getUUID());
            startPersistentAngerTimer();
        }
        return hurt;
    }

    @Override
    public void heal(float amount) {
        super.heal(amount);
        // Runs after super.heal so the companion hook sees the new health.
        Companions.onHealed(this);
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // The previous target is read first so diagnostics can compare the old and new targets.
        LivingEntity previous = getTarget();
        super.setTarget(target);
        // Only server players are reported; mob targets and clearing to null are not.
        if (target instanceof ServerPlayer player) {
            TargetDiagnostics.onTarget(this, previous, player);
        }
    }

    /** A downed NPC picks no fight and keeps none. */
    @Override
    public boolean canAttack(LivingEntity target) {
        // Being downed turns off every attack, whatever the base rules allow.
        return !isIncapacitated() && super.canAttack(target);
    }

    /** A companion joins its owner's fights, but never against the owner's own side. */
    public boolean canAttackWithOwner(LivingEntity target, LivingEntity owner) {
        // A target is refused if either the companion or its owner must not fight it.
        return !CompanionFriendlyFire.mustNotFight(this, target) && !CompanionFriendlyFire.mustNotFight(owner, target);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // A party never assigned is not written, so it reloads as null and is defaulted lazily.
        if (party != null) {
            tag.put("Party", party.toNbt());
        }
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
        // The keys here must match those read in readAdditionalSaveData.
        tag.put("RumorCharges", rumorCharges.toNbt());
        tag.put("ExchangeStock", exchangeStock.toNbt(level().registryAccess()));
        tag.put("CampServiceUses", campServiceUses.toNbt());
        tag.putLong("GuardUntil", guardUntil);
        tag.putLong("Incarnation", companionIncarnation);
        tag.putBoolean("Sitting", sitting);
        tag.putBoolean("Forsaken", isForsaken());
        tag.putBoolean("Downed", isDowned());
        tag.putBoolean("FromStructure", fromStructure);
        tag.putBoolean("CantHire", cantHire);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing number and flag keys read as 0 or false, which matches a fresh entity.
        party = tag.contains("Party") ? PartyMembership.fromNbt(tag.getCompound("Party")) : null;
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        rumorCharges.readNbt(tag.getCompound("RumorCharges"));
        exchangeStock.readNbt(tag.getCompound("ExchangeStock"), level().registryAccess());
        campServiceUses.readNbt(tag.getCompound("CampServiceUses"));
        guardUntil = tag.getLong("GuardUntil");
        companionIncarnation = tag.getLong("Incarnation");
        sitting = tag.getBoolean("Sitting");
        // The forsaken and downed values go through the synced setters so clients learn them on
        // load.
        setForsaken(tag.getBoolean("Forsaken"));
        setCompanionDowned(tag.getBoolean("Downed"));
        fromStructure = tag.getBoolean("FromStructure");
        cantHire = tag.getBoolean("CantHire");
    }

    // Ownership

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUuid(@Nullable UUID owner) {
        this.ownerUUID = owner;
    }

    @Override
    @Nullable
    public LivingEntity getOwner() {
        // Resolves only to a player present in this level; an owner who is offline or elsewhere
        // gives null.
        return ownerUUID == null ? null : level().getPlayerByUUID(ownerUUID);
    }

    public boolean isTamed() {
        return ownerUUID != null;
    }

    /** Taken on by a player: no longer forsaken, angry or hunting anyone. */
    public void redeem() {
        // Clears forsaken, anger and the current target, but does not set the owner.
        setForsaken(false);
        stopBeingAngry();
        setTarget(null);
    }

    public boolean getCantHire() {
        return cantHire;
    }

    public boolean isSitting() {
        return sitting;
    }

    /** Sitting keeps the companion out of the follow logic; whatever sits it decides where it walks. */
    public void setSitting(boolean sitting) {
        this.sitting = sitting;
        // Sitting ends any leash in progress.
        if (sitting) {
            leashTicks = 0;
        }
    }

    public long getCompanionIncarnation() {
        return companionIncarnation;
    }

    public void setCompanionIncarnation(long incarnation) {
        this.companionIncarnation = incarnation;
    }

    public boolean isDowned() {
        return entityData.get(DOWN);
    }

    public void setCompanionDowned(boolean downed) {
        entityData.set(DOWN, downed);
    }

    /** Down on the ground: it can neither talk, trade nor fight. */
    public boolean isIncapacitated() {
        // Downed is currently the only state that counts as incapacitated.
        return isDowned();
    }

    /** A petrified NPC is a statue with no mind to talk with. */
    public boolean notPetrified() {
        // True while the AI runs; a no-AI entity counts as petrified.
        return !isNoAi();
    }

    /** For a number of ticks, the companion drops everything and walks back to its owner. */
    public void leashToOwner(int ticks) {
        // tick() consumes this one tick at a time, and sitting cancels it.
        this.leashTicks = ticks;
    }

    // Guild

    public PartyMembership getPartyMembership() {
        // The default is kept once chosen, so later calls return the same membership.
        if (party == null) {
            party = Factions.defaultPartyFor(this);
        }
        return party;
    }

    public boolean hasPartyMembership() {
        return party != null;
    }

    public void setPartyMembership(PartyMembership party) {
        this.party = party;
    }

    public boolean isForsaken() {
        return entityData.get(FORSAKEN);
    }

    public void setForsaken(boolean forsaken) {
        entityData.set(FORSAKEN, forsaken);
    }

    /**
     * The packed value is refreshed only once a second, so it can lag by up to twenty ticks.
     */
    public int getPackedFactionFlag() {
        return entityData.get(FLAG);
    }

    public boolean isFromStructure() {
        return fromStructure;
    }

    public void markFromStructure() {
        this.fromStructure = true;
    }

    // Anger

    @Override
    public int getRemainingPersistentAngerTime() {
        return angerTime;
    }

    @Override
    public void setRemainingPersistentAngerTime(int time) {
        this.angerTime = time;
    }

    @Override
    @Nullable
    public UUID getPersistentAngerTarget() {
        return angerTarget;
    }

    @Override
    public void setPersistentAngerTarget(@Nullable UUID target) {
        this.angerTarget = target;
    }

    @Override
    public void startPersistentAngerTimer() {
        // Twenty to thirty-nine seconds.
        setRemainingPersistentAngerTime(400 + getRandom().nextInt(380));
    }

    // Talk, trade and services

    @Nullable
    public UUID getConversationPartner() {
        return conversationPartner;
    }

    public void setConversationPartner(@Nullable UUID partner) {
        this.conversationPartner = partner;
    }

    @Nullable
    public Player getCustomer() {
        return customer;
    }

    public void setCustomer(@Nullable Player customer) {
        this.customer = customer;
    }

    public RumorCharges getRumorCharges() {
        return rumorCharges;
    }

    public ExchangeStock getExchangeStock() {
        return exchangeStock;
    }

    public CampServiceUses getCampServiceUses() {
        return campServiceUses;
    }

    /** The weapons this class fights with, as its companion weapon tag lists them. */
    public List<Item> getWeaponPool() {
        // A new list on each call, empty when the tag has no entries.
        List<Item> pool = new ArrayList<>();
        BuiltInRegistries.ITEM.getTagOrEmpty(CompanionGear.weaponsFor(this)).forEach(holder -> pool.add(holder.value()));
        return pool;
    }

    public long getGuardUntil() {
        return guardUntil;
    }

    public void setGuardUntil(long guardUntil) {
        this.guardUntil = guardUntil;
    }

    // Leaving

    public void startDeparting(BlockPos target, int maxTicks) {
        this.departTarget = target;
        // For example, at tickCount 1000 with maxTicks 600 the deadline is 1600, and
        // departTimedOut first holds at tick 1601.
        this.departUntil = tickCount + maxTicks;
        // The +0.5 aims at the centre of the target block in x and z.
        getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 1.0);
    }

    public boolean isDeparting() {
        return departTarget != null;
    }

    public boolean departTimedOut() {
        return tickCount > departUntil;
    }

    @Nullable
    public BlockPos getDepartTarget() {
        return departTarget;
    }

    /** Records the clips an entity plays, one per controller. */
    public static final class AnimationDispatcher {
        /**
         * Holds the latest clip name for each controller; playing a new clip replaces the old
         * entry.
         */
        private final java.util.Map<String, String> playing = new java.util.HashMap<>();

        public void play(String controller, String clip, boolean loop, float speed) {
            // Only the clip name is recorded.
            playing.put(controller, clip);
        }

        @Nullable
        public String playing(String controller) {
            return playing.get(controller);
        }
    }
}
