package com.midadex.anarchy_rpg.exchange;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.Nullable;

/**
 * The supply a single {@link MinibossEntity} sells. 9 slots, generated lazily
 * the first time the offer is fetched.
 *
 * <p>The generation re-rolls the mob's drop table several times, stocks weapons
 * from the mob's weapon pool, and rolls a supply cache on top.
 */
public final class ExchangeStock {
    public static final int SIZE = 9;

    /** Generic supply cache - food and materials, so the shop always has
     *  practical items to buy. */
    public static final ResourceKey<LootTable> SUPPLIES = ResourceKey.create(Registries.LOOT_TABLE,
            RPGMinibosses.id("exchange/supplies"));

    /** The boss key tag - kept out of drop rolls and restocks. */
    public static final TagKey<Item> BOSS_KEYS =
            TagKey.create(Registries.ITEM, RPGMinibosses.id("boss_keys"));

    private final SimpleContainer inventory = new SimpleContainer(SIZE);
    private boolean generated;
    /** The in-game day each slot was stocked - restock replaces the oldest first. */
    private final long[] stockedDay = new long[SIZE];

    /** The in-game day right now - the anchor the stock ages against. */
    private static long today(ServerLevel world) {
        // One in-game day is 24000 ticks of overworld time, so a day time of 50000 is day 2. Every
        // dimension reads the same overworld clock.
        return world.getServer().overworld().getDayTime() / 24000L;
    }

    public SimpleContainer inventory() {
        return inventory;
    }

    public boolean isEmpty() {
        return inventory.isEmpty();
    }

    /** Empties the shelf and marks the stock as generated, so it is not
     *  rolled again. */
    public void clearForRecruit() {
        // The generated flag stops a later ensureGenerated from refilling the emptied shelf.
        // stockedDay is left as it was.
        this.inventory.clearContent();
        this.generated = true;
    }

    /**
     * Removes up to {@code count} items from the stock, oldest slots first, and
     * refills with fresh ones: each roll picks one of the boss's drop table, its
     * weapon pool, the supply cache or a configured dungeon loot table.
     */
    public void cycle(MinibossEntity npc, @Nullable Player asker, int count) {
        // Client-side copies and a count of zero or less change nothing.
        if (!(npc.level() instanceof ServerLevel world) || count <= 0) {
            return;
        }
        // Generating first means a first cycle replaces real stock instead of being overwritten by
        // the initial roll.
        ensureGenerated(npc, asker);
        // Lists every slot index once and must stay in step with SIZE.
        Integer[] oldestFirst = {0, 1, 2, 3, 4, 5, 6, 7, 8};
        // Sorting an object array is stable, so slots stocked on the same day keep index order and
        // lower slots go first.
        Arrays.sort(oldestFirst,
                (left, right) -> Long.compare(stockedDay[left], stockedDay[right]));
        int freed = 0;
        for (int slot : oldestFirst) {
            if (freed >= count) {
                break;
            }
            // Only occupied slots count toward count, so at most that many stacks are removed.
            if (!inventory.getItem(slot).isEmpty()) {
                inventory.setItem(slot, ItemStack.EMPTY);
                freed++;
            }
        }
        // A fresh seed on each call makes every restock differ, unlike the fixed per-boss seed of
        // the first generation.
        RandomSource rng = RandomSource.create(world.getRandom().nextLong());
        ServerConfig config = RPGMinibossesEntities.config;
        List<ItemStack> rolled = new ArrayList<>();
        // Stores a copy of each stack and drops empties and boss keys before anything reaches the
        // shelf.
        Consumer<ItemStack> staging = stack -> {
            if (!stack.isEmpty() && !stack.is(BOSS_KEYS)) {
                rolled.add(stack.copy());
            }
        };
        List<Item> weapons = npc.getWeaponPool();
        // Bounded attempts: some rolls yield nothing usable.
        for (int attempt = 0; attempt < 8 && rolled.size() < count; attempt++) {
            switch (rng.nextInt(4)) {
                case 0 -> roll(world, npc, npc.getType().getDefaultLootTable(), rng.nextLong(), asker, staging);
                case 1 -> {
                    if (!weapons.isEmpty()) {
                        staging.accept(weapons.get(rng.nextInt(weapons.size())).getDefaultInstance());
                    }
                }
                case 2 -> roll(world, npc, SUPPLIES, rng.nextLong(), asker, staging);
                default -> {
                    if (!config.exchangeDungeonLootTables.isEmpty()) {
                        dungeonLoot(world, npc, asker, rng, staging);
                    }
                }
            }
        }
        long today = today(world);
        // At most count stacks go in, whatever was staged. A stack that fits into no slot is not
        // kept.
        for (int i = 0; i < Math.min(count, rolled.size()); i++) {
            add(rolled.get(i), today);
        }
    }

    /** Generates the stock once, then leaves it untouched across sessions. */
    public void ensureGenerated(MinibossEntity npc, @Nullable Player asker) {
        if (this.generated || !(npc.level() instanceof ServerLevel world)) {
            return;
        }
        // Set before rolling, and saved by toNbt, so generation runs at most once per stock.
        this.generated = true;
        long today = today(world);
        Consumer<ItemStack> add = stack -> add(stack, today);

        // Per-boss randomness: same bosses, different stock every world.
        long seed = npc.getUUID().getLeastSignificantBits() ^ world.getSeed();
        RandomSource rng = RandomSource.create(seed);
        // Every step below draws from this one generator in a fixed order, so reordering the steps
        // changes every later roll for a given seed.
        ServerConfig config = RPGMinibossesEntities.config;

        // Boss keys: a chance to stock one random key.
        if (rng.nextDouble() < config.exchangeBossKeyChance) {
            var keys = BuiltInRegistries.ITEM.stream()
                    .filter(item -> item.getDefaultInstance().is(BOSS_KEYS))
                    .toList();
            if (!keys.isEmpty()) {
                add.accept(keys.get(rng.nextInt(keys.size())).getDefaultInstance());
            }
        }

        // Miscellaneous: re-roll the boss's own drops, without boss keys.
        ResourceKey<LootTable> nativeTable = npc.getType().getDefaultLootTable();
        for (int i = 0; i < config.exchangeStockDropRolls; i++) {
            roll(world, npc, nativeTable, rng.nextLong(), asker,
                    stack -> { if (!stack.is(BOSS_KEYS)) add.accept(stack); });
        }

        // Special: the rare jackpot from the configured dungeon tables.
        if (rng.nextDouble() < config.exchangeDungeonLootChance
                && !config.exchangeDungeonLootTables.isEmpty()) {
            dungeonLoot(world, npc, asker, rng, add);
        }

        // Weapons: only mobs with a weapon pool stock them.
        List<Item> weapons = npc.getWeaponPool();
        // An empty pool ends the loop at once.
        for (int i = 0; i < config.exchangeStockWeapons && !weapons.isEmpty(); i++) {
            add.accept(weapons.get(rng.nextInt(weapons.size())).getDefaultInstance());
        }

        // Materials: generic starter supplies, so every shop has practical stock.
        for (int i = 0; i < config.exchangeStockSupplyRolls; i++) {
            roll(world, npc, SUPPLIES, rng.nextLong(), asker, add);
        }

        // Every boss also rolls the Ender Dragon's loot table.
        roll(world, npc, EntityType.ENDER_DRAGON
                .getDefaultLootTable(), rng.nextLong(), asker, add);
    }

    private void roll(ServerLevel world, MinibossEntity npc, ResourceKey<LootTable> key, long seed,
            @Nullable Player asker, Consumer<ItemStack> sink) {
        // With an asker the roll counts as a player kill, with that player's luck. Without one it
        // uses a generic damage source and no attacker, so player-only table conditions fail.
        LootTable table = world.getServer().reloadableRegistries().getLootTable(key);
        LootParams.Builder loot = new LootParams.Builder(world)
                .withParameter(LootContextParams.THIS_ENTITY, npc)
                .withParameter(LootContextParams.ORIGIN, npc.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, asker == null
                        ? npc.damageSources().generic() : npc.damageSources().playerAttack(asker));
        if (asker != null) {
            loot.withParameter(LootContextParams.ATTACKING_ENTITY, asker)
                    .withParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, asker)
                    .withParameter(LootContextParams.LAST_DAMAGE_PLAYER, asker)
                    .withLuck(asker.getLuck());
        }
        // The passed seed makes each roll repeatable for the same table and parameters.
        table.getRandomItems(loot.create(LootContextParamSets.ENTITY), seed, sink);
    }

    /** One random pick from the configured dungeon loot tables - the number of
     *  stacks taken is capped by config. */
    private void dungeonLoot(ServerLevel world, MinibossEntity npc, @Nullable Player asker,
            RandomSource rng, Consumer<ItemStack> sink) {
        ServerConfig config = RPGMinibossesEntities.config;
        String id = config.exchangeDungeonLootTables.get(
                rng.nextInt(config.exchangeDungeonLootTables.size()));
        // A malformed id yields nothing for this pick.
        ResourceLocation tableId = ResourceLocation.tryParse(id);
        if (tableId == null) {
            return;
        }
        LootTable table = world.getServer().reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, tableId));
        // The chest context needs only an origin. The asker, when present, is the looter and
        // supplies luck.
        LootParams.Builder loot = new LootParams.Builder(world)
                .withParameter(LootContextParams.ORIGIN, npc.position());
        if (asker != null) {
            loot.withParameter(LootContextParams.THIS_ENTITY, asker).withLuck(asker.getLuck());
        }
        List<ItemStack> pack = new ArrayList<>();
        table.getRandomItems(loot.create(LootContextParamSets.CHEST), rng.nextLong(), pack::add);
        // Shuffle so the capped pick is not always the table's first entries.
        for (int i = pack.size() - 1; i > 0; i--) {
            Collections.swap(pack, i, rng.nextInt(i + 1));
        }
        pack.stream().filter(stack -> !stack.isEmpty())
                .limit(Math.max(0, config.exchangeDungeonLootMaxStacks))
                .forEach(sink);
    }

    /** Places the stack into matching stacks first, then free slots. Slots that
     *  were empty and got filled record the given day. */
    private void add(ItemStack stack, long today) {
        if (stack.isEmpty()) {
            return;
        }
        // This snapshot tells newly filled slots apart from stacks that only grew by merging.
        // Merged slots keep their older day, so they still rotate out first.
        boolean[] wasEmpty = new boolean[SIZE];
        for (int i = 0; i < SIZE; i++) {
            wasEmpty[i] = this.inventory.getItem(i).isEmpty();
        }
        this.inventory.addItem(stack.copy());
        for (int i = 0; i < SIZE; i++) {
            if (wasEmpty[i] && !this.inventory.getItem(i).isEmpty()) {
                this.stockedDay[i] = today;
            }
        }
    }

    public CompoundTag toNbt(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Generated", this.generated);
        NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        for (int i = 0; i < SIZE; i++) {
            items.set(i, this.inventory.getItem(i));
        }
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putLongArray("StockedDay", this.stockedDay);
        return tag;
    }

    public void readNbt(CompoundTag tag, HolderLookup.Provider registries) {
        this.generated = tag.getBoolean("Generated");
        NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        for (int i = 0; i < SIZE; i++) {
            this.inventory.setItem(i, items.get(i));
        }
        // Slots missing from the saved day list count as stocked on day 0.
        long[] saved = tag.getLongArray("StockedDay");
        for (int i = 0; i < SIZE; i++) {
            // A shorter or missing saved array leaves the slots on day 0, so they count as oldest
            // and are replaced first.
            this.stockedDay[i] = i < saved.length ? saved[i] : 0L;
        }
    }
}
