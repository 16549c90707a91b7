// Stand-in for Minecraft's LivingEntity: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity;

import dev.architectury.event.events.common.EntityEvent;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private int deathTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = DefaultAttributes.getSupplier(type);
        attributes = new AttributeMap(s != null ? s : createLivingAttributes().build());
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    @Override
    public void tick() {
        super.tick();
        // The game's LivingEntity runs aiStep on both the client and the server, while this stub
        // runs it only on the server.
        if (!level().isClientSide()) aiStep();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (isDeadOrDying() && ++deathTime >= 20 && !(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    public void aiStep() {
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public double getAttributeValue(Holder<Attribute> a) {
        return attributes.getValue(a);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float h) {
        health = Math.max(0, Math.min(h, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public float getLuck() {
        return 0;
    }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only removal makes an entity invulnerable in this stub; the game's version also honours
        // the invulnerable flag and fire immunity.
        return isRemoved();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isInvulnerableTo(source) || isDeadOrDying()) return false;
        if (EntityEvent.LIVING_HURT.invoker().hurt(this, source, amount).isFalse()) return false;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            attacker.setLastHurtMob(this);
        }
        // Damage comes off health in full, with no armor reduction and no short invulnerability
        // window after a hit, both of which the game applies.
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (EntityEvent.LIVING_DEATH.invoker().die(this, source).isFalse()) return;
        // Death here only sets the flag: no loot drop, no experience and no kill credit, unlike
        // the game's die.
        dead = true;
    }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity e) {
        lastHurtByMob = e;
        lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public void setLastHurtMob(Entity e) {
        if (e instanceof LivingEntity l) lastHurtMob = l;
        lastHurtMobTimestamp = tickCount;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /**
     * The game also picks a slot for other wearable items, such as a shield for the off hand or a
     * mob head; this stub returns the main hand for anything but armor.
     */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        if (stack.getItem() instanceof ArmorItem a) return switch (a.getType()) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
            case BODY -> EquipmentSlot.BODY;
        };
        return EquipmentSlot.MAINHAND;
    }

    public void swing(InteractionHand hand) {
        swingingArm = hand;
    }

    public void setYBodyRot(float v) {
        yBodyRot = v;
    }

    public boolean hasLineOfSight(Entity e) {
        if (e.level() != level()) return false;
        Vec3 from = getEyePosition(), to = e.getEyePosition();
        double d = from.distanceTo(to);
        if (d > 128) return false;
        // This stub samples points 0.25 blocks apart rather than tracing a ray as the game does,
        // so a block thinner than a step can be skipped.
        for (double t = 0; t < d; t += 0.25) {
            BlockPos p = BlockPos.containing(from.lerp(to, t / d));
            if (!level().getBlockState(p).getCollisionShape(level(), p).isEmpty()) return false;
        }
        return true;
    }

    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        super.saveWithoutId(tag);
        tag.putFloat("Health", health);
        CompoundTag eq = new CompoundTag();
        equipment.forEach((slot, stack) -> {
            if (!stack.isEmpty()) eq.put(slot.getName(), stack.save(level().registryAccess()));
        });
        tag.put("Equipment", eq);
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        if (tag.contains("Health")) health = tag.getFloat("Health");
        CompoundTag eq = tag.getCompound("Equipment");
        equipment.clear();
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (eq.contains(slot.getName()))
                equipment.put(slot, ItemStack.parseOptional(level().registryAccess(), eq.getCompound(slot.getName())));
    }
}
