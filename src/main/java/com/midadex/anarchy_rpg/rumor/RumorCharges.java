package com.midadex.anarchy_rpg.rumor;

import net.minecraft.nbt.CompoundTag;

/**
 * How many times an adventurer can be asked for a rumor, persisted on the adventurer.
 * Charges come back over time or through accrued partial progress.
 */
public final class RumorCharges {

    /**
     * -1 marks "never set": current() then fills to the cap on first use. regenFrom of -1 means
     * the regeneration timer has not started.
     */
    private int charges = -1;
    private long regenFrom = -1L;
    private double progress;

    /** How many can be asked right now, given {@code max}; an unset count starts at the cap. */
    public int current(int max) {
        // The stored count is not lowered to max, but the returned value is, so a lowered cap
        // takes effect at once.
        if (charges < 0) charges = max;
        return Math.min(charges, max);
    }

    /** Asks one. False when the well is dry. */
    public boolean spend(int max) {
        if (current(max) <= 0) return false;
        charges = current(max) - 1;
        return true;
    }

    /** Back to {@code max}. */
    public void refill(int max) {
        charges = max;
        progress = 0D;
    }

    /**
     * Restores one charge per {@code ticksPerCharge} elapsed since the regeneration timer started;
     * restarts the timer when full, disabled, unset or ahead of {@code now}.
     */
    public void regenerate(long now, long ticksPerCharge, int max) {
        int current = current(max);
        // While full, the timer keeps restarting at now, so time spent full never counts toward
        // the next charge.
        if (current >= max || ticksPerCharge <= 0L || regenFrom < 0L || regenFrom > now) {
            regenFrom = now;
            return;
        }
        // The remainder is kept. With 1200 ticks per charge, regenFrom 0 and now 3000, two charges
        // are earned and regenFrom moves to 2400, not 3000.
        long earned = (now - regenFrom) / ticksPerCharge;
        if (earned <= 0L) return;
        charges = (int) Math.min(max, current + earned);
        regenFrom += earned * ticksPerCharge;
    }

    /** Bank {@code amount} partial charges toward the next whole one. */
    public void accrue(double amount, int max) {
        int current = current(max);
        // Partial progress is discarded while full rather than banked for later.
        if (current >= max) {
            progress = 0D;
            return;
        }
        progress += amount;
        // For example, 0.7 + 0.6 = 1.3 gives one charge and leaves 0.3 toward the next.
        if (progress >= 1D) {
            int whole = (int) progress;
            charges = Math.min(max, current + whole);
            progress -= whole;
        }
    }

    public CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.putInt("Charges", charges);
        nbt.putLong("RegenFrom", regenFrom);
        nbt.putDouble("Progress", progress);
        return nbt;
    }

    public void readNbt(CompoundTag nbt) {
        // Missing keys restore the unset sentinels, so an adventurer with no saved data starts at
        // the cap with no timer running.
        charges = nbt.contains("Charges") ? nbt.getInt("Charges") : -1;
        regenFrom = nbt.contains("RegenFrom") ? nbt.getLong("RegenFrom") : -1L;
        progress = nbt.getDouble("Progress");
    }
}
