/*
 * Holds the server settings as public mutable fields whose initial values are the defaults;
 * loading replaces them with what the file holds. The fields fall into groups: guild standing
 * thresholds, wild spawn weight, hub and camp turnover, rumors, exchange prices and stock, paid
 * camp services, companion behaviour, and the field guide and journal. Tick counts assume twenty
 * ticks per second, so 24000 ticks is one in-game day of twenty minutes. The two list settings
 * start as mutable ArrayList copies of their defaults.
 */
package com.midadex.anarchy_rpg.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Server-side settings, read from {@code anarchy_rpg/server.json} and written there with these defaults when absent.
 */
public class ServerConfig {
    // Guilds and standing
    public boolean trueAnarchy = false;
    public boolean guildsNeverHostile = false;
    /**
     * The default thresholds rise in order inside standingMin..standingMax: -100 < -50 < -10 < 25
     * < 75 < 100.
     */
    public int standingHostileBelow = -50;
    public int standingWaryBelow = -10;
    public int standingFriendlyAbove = 25;
    public int standingDevotedAbove = 75;
    public int standingMin = -100;
    public int standingMax = 100;
    public int standingRecoveryPerDay = 5;
    public int standingTrade = 1;
    public int standingHire = 5;

    // Adventurers in the wild: the spawn weight of each spawning class among its biome's monsters
    public int wildSpawnWeight = 10;

    // Hubs and camps
    public int hubScanRadiusChunks = 8;
    public int hubResidents = 4;
    public int hubRetireCount = 1;
    /**
     * 24000 ticks is twenty minutes, one in-game day.
     */
    public long hubRotationTicks = 24000;
    public double hubWatchRadius = 48.0;
    public boolean startWithCampMap = true;
    /**
     * 200 ticks is ten seconds.
     */
    public int campMapDelayTicks = 200;

    // Rumors
    public List<String> rumorStructureNamespaces = new ArrayList<>(List.of("minecraft"));
    public int rumorChargesMax = 3;
    /**
     * 6000 ticks is five minutes.
     */
    public long rumorRegenTicks = 6000;
    public double rumorCompanionBlocksPerCharge = 500.0;
    public double rumorCompanionKillsPerCharge = 3.0;
    public boolean rumorPlayers = true;
    public double rumorBossRadius = 1024.0;
    public int rumorStructureAttempts = 4;
    public int rumorStructureRadiusChunks = 50;
    /**
     * Chances are fractions from 0 to 1; 0.75 is three in four, 0.4 two in five.
     */
    public double rumorTruthChanceNeutral = 0.75;
    public double rumorTruthChanceWary = 0.4;

    // Exchange
    public String currencyItem = "minecraft:emerald";
    public double exchangeMarkupPerStack = 0.1;
    public double exchangeDevotedPriceMultiplier = 0.8;
    public double exchangeAngryPriceMultiplier = 1.5;
    public double exchangeBossKeyChance = 0.1;
    public double exchangeDungeonLootChance = 0.25;
    /**
     * Entries are namespaced ids in the same namespace:path form as currencyItem.
     */
    public List<String> exchangeDungeonLootTables = new ArrayList<>(List.of("minecraft:chests/simple_dungeon"));
    public int exchangeDungeonLootMaxStacks = 2;
    public int exchangeStockDropRolls = 2;
    public int exchangeStockSupplyRolls = 3;
    public int exchangeStockWeapons = 1;

    // Camp services
    public double campDirectionsPrice = 4.0;
    public double campEnchantItemPrice = 8.0;
    public int campEnchantItemLapis = 3;
    public double campGuardPrice = 6.0;
    /**
     * One in-game day, as with hubRotationTicks.
     */
    public long campGuardTicks = 24000;
    public double campLiftCursePrice = 10.0;
    public double campGambleMinPrice = 2.0;
    public double campGambleMaxPrice = 12.0;
    public int campGambleDailyUses = 3;

    // Companions
    public double companionHirePrice = 20.0;
    /**
     * 6000 ticks is five minutes; the raise cooldown below is 200 ticks, ten seconds.
     */
    public long companionDownedTicks = 6000;
    public long companionRaiseCooldownTicks = 200;
    public float companionReviveHealth = 0.5f;
    public float companionRestHealPerSecond = 0.5f;
    public double companionRestRadius = 16.0;
    public double companionRendezvousRadius = 8.0;
    public double companionLeashDistance = 24.0;
    public double companionLostDistance = 64.0;
    public double companionWalkRange = 24.0;
    public double companionTravelBlocksPerTick = 0.25;
    public double companionTeleportJumpDistance = 16.0;
    public double companionPatrolRadius = 12.0;
    public double companionGuideWaitDistance = 12.0;
    /**
     * 1200 ticks is one minute; the guide limit of 12000 is ten minutes, and the patrol circuit of
     * 600 is thirty seconds.
     */
    public long companionLostTimeoutTicks = 1200;
    public long companionCrossDimensionMaxTicks = 24000;
    public long companionGuideMaxTicks = 12000;
    public long companionGuideWaitTimeoutTicks = 1200;
    public long companionPatrolCircuitTicks = 600;
    public boolean companionFollowTeleports = true;
    public int companionTraderCycleCount = 2;

    // Field guide and journal
    public boolean fieldGuide = true;
    public boolean fieldGuideRevealAll = false;
    public double fieldGuideSightRadius = 24.0;
    public boolean fieldGuideToasts = true;
    public boolean journalHintToast = true;
}
