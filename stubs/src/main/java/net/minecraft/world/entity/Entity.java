// Stand-in for Minecraft's Entity: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private RemovalReason removalReason;
    private double x, y, z, groundY;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround = true;
    public boolean hurtMarked;
    public int tickCount;
    private boolean invisible, sprinting;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder b = new SynchedEntityData.Builder();
        defineSynchedData(b);
        entityData = b.build();
        setPos(0, 0, 0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Moves the entity itself with simple gravity and drag above a flat floor at groundY, the
     * height it last stood at; Minecraft's Entity.tick only runs baseTick and leaves movement to
     * subclasses.
     */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (vehicle != null) {
            if (vehicle.isRemoved()) stopRiding();
            else setPos(vehicle.x, vehicle.y + vehicle.getBbHeight() * 0.75, vehicle.z);
            return;
        }
        Vec3 d = deltaMovement;
        if (d.lengthSqr() < 1.0E-7 && onGround) {
            deltaMovement = Vec3.ZERO;
            return;
        }
        double ny = y + d.y, dy = d.y;
        if (ny <= groundY && dy <= 0) {
            ny = groundY;
            dy = 0;
            onGround = true;
        } else {
            onGround = false;
            dy = (dy - 0.08) * 0.98;
        }
        double f = onGround ? 0.6 : 0.91;
        setPos(x + d.x, ny, z + d.z);
        deltaMovement = new Vec3(d.x * f, dy, d.z * f);
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public DamageSources damageSources() {
        return new DamageSources(level.registryAccess());
    }

    /**
     * Always the type's name; Minecraft's getName shows a custom name first when one is set.
     */
    public Component getName() {
        return type.getDescription();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getY(double f) {
        return y + getBbHeight() * f;
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public double getEyeY() {
        return y + getBbHeight() * 0.85;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public Vec3 getLookAngle() {
        double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float v) {
        yRot = v;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float v) {
        xRot = v;
    }

    public float getBbWidth() {
        return type.getDimensions().width();
    }

    public float getBbHeight() {
        return type.getDimensions().height();
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        if (onGround) groundY = y;
        double w = getBbWidth() / 2;
        bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void setPos(Vec3 v) {
        setPos(v.x, v.y, v.z);
    }

    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        moveTo(x, y, z);
        yRot = yRotO = yaw;
        xRot = xRotO = pitch;
    }

    public void moveTo(double x, double y, double z) {
        // Grounds the entity at the new height, so one placed in midair hangs there until given
        // upward motion; Minecraft's moveTo leaves onGround alone.
        onGround = true;
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    public void teleportTo(double x, double y, double z) {
        if (isPassenger()) stopRiding();
        moveTo(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        deltaMovement = v;
        // Upward motion clears onGround here; Minecraft's setDeltaMovement never touches that
        // flag.
        if (v.y > 0) onGround = false;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isInWater() {
        return level.getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.x, e.y, e.z);
    }

    public double distanceToSqr(Vec3 v) {
        return distanceToSqr(v.x, v.y, v.z);
    }

    public float distanceTo(Entity e) {
        return (float) Math.sqrt(distanceToSqr(e));
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        stopRiding();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    /**
     * Returns false without setting hurtMarked, while Minecraft's Entity.hurt marks the entity
     * hurt before returning false for sources it is not invulnerable to.
     */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /**
     * No setter exists here, so isInvisible and isSprinting always give false; Minecraft reads
     * them from synced entity flags.
     */
    public boolean isInvisible() {
        return invisible;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean isSpectator() {
        return false;
    }

    public PlayerTeam getTeam() {
        MinecraftServer s = getServer();
        return s == null ? null : s.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void playSound(SoundEvent sound) {
        playSound(sound, 1.0f, 1.0f);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, blockPosition(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public boolean startRiding(Entity e) {
        return startRiding(e, false);
    }

    /**
     * force is ignored, and nothing stops riding an entity that is itself riding this one, a loop
     * Minecraft always refuses.
     */
    public boolean startRiding(Entity e, boolean force) {
        if (e == this || e == vehicle || e.isRemoved() || isRemoved()) return false;
        stopRiding();
        vehicle = e;
        e.passengers.add(this);
        setPos(e.x, e.y + e.getBbHeight() * 0.75, e.z);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity v = vehicle;
            vehicle = null;
            v.passengers.remove(this);
            onGround = true;
            setPos(v.x, v.y, v.z);
        }
    }

    public void ejectPassengers() {
        for (Entity p : List.copyOf(passengers)) p.stopRiding();
    }

    public boolean saveAsPassenger(CompoundTag tag) {
        // Refuses passengers; in Minecraft saveAsPassenger saves them and only save refuses them.
        if (isRemoved() || isPassenger()) return false;
        tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    /**
     * Flat X, Y, Z, Yaw, Pitch and Age keys and a newline-joined tag string; Minecraft writes Pos,
     * Motion and Rotation lists, a Tags list and passengers.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putUUID("UUID", uuid);
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putInt("Age", tickCount);
        tag.putString("Tags", String.join("\n", tags));
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        tickCount = tag.getInt("Age");
        tags.clear();
        for (String t : tag.getString("Tags").split("\n")) if (!t.isEmpty()) tags.add(t);
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    public enum RemovalReason {
        KILLED, DISCARDED, CHANGED_DIMENSION
    }
}
