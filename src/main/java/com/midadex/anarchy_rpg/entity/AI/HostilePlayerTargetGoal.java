package com.midadex.anarchy_rpg.entity.AI;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.Disposition;
import com.midadex.anarchy_rpg.faction.Factions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

/**
 * Lets a guild mob pick players as targets. Only server players the mob is
 * hostile to are accepted, and never while the mob is tamed:
 *
 * <ol>
 *   <li>{@link #accepts(LivingEntity)}: candidate filter installed on the
 *       target predicate.</li>
 *   <li>{@link #start()}: start point. Re-checks hostility before
 *       letting the standard activation proceed, and drops the target
 *       otherwise.</li>
 * </ol>
 *
 * <p>{@code canContinueToUse} ends the goal once the current player target is no
 * longer hostile, and {@code stop} clears such a target on stop.</p>
 */
public class HostilePlayerTargetGoal extends NearestAttackableTargetGoal<Player> {
    private final MinibossEntity npc;
    private String chosenBecause = "";

    public HostilePlayerTargetGoal(MinibossEntity npc) {
        // This predicate rejects every candidate, but the selector call below replaces it on
        // targetConditions with accepts, so accepts is the filter that decides.
        super(npc, Player.class, true, target -> false);

        this.npc = npc;
        this.targetConditions.selector(this::accepts);
    }

    /**
     * Keep these rules the same as hostileTo. This method also records chosenBecause, which
     * start uses only in its warning.
     */
    private boolean accepts(LivingEntity candidate) {
        if (this.npc.isTamed()) {
            return false;
        }
        if (!(candidate instanceof ServerPlayer player)) {
            return false;
        }
        // trueAnarchy makes every untamed server player a valid target and skips the faction
        // check.
        if (RPGMinibossesEntities.config.trueAnarchy) {
            this.chosenBecause = "trueAnarchy";

            return true;
        }
        Disposition disposition = Factions.disposition(this.npc, player);
        if (disposition == Disposition.HOSTILE) {
            this.chosenBecause = describe(player);

            return true;
        }

        return false;
    }

    private boolean hostileTo(LivingEntity target) {
        if (!(target instanceof ServerPlayer player)) {
            return false;
        }
        return !this.npc.isTamed() && (
            RPGMinibossesEntities.config.trueAnarchy
                || Factions.disposition(this.npc, player) == Disposition.HOSTILE
        );
    }

    /**
     * Only builds log text. "them" means the player's getUUID equals the npc's getPersistentAngerTarget.
     */
    private String describe(ServerPlayer player) {
        String who = player.getUUID().equals(this.npc.getPersistentAngerTarget())
            ? "them"
            : "someone else or nobody";

        return "forsaken " + this.npc.isForsaken()
            + ", anger " + this.npc.getRemainingPersistentAngerTime() + " at " + who
            + ", guild " + Factions.factionOf(this.npc);
    }

    @Override
    public void start() {
        // Hostility is checked again here because it can change between selection and start, for
        // example when the mob is tamed. The target is cleared and super is skipped, so the goal
        // never starts on a stale target.
        if (this.target != null && !hostileTo(this.target)) {
            RPGMinibosses.LOGGER.warn(
                "[{}] {} chose {} as hostile ({}) but is not hostile to them on targeting ({}); refused",

                "anarchy_rpg",

                this.npc.getName().getString(),
                this.target.getName().getString(),

                this.chosenBecause,
                this.target instanceof ServerPlayer player ? describe(player) : "not a player"
            );
            this.target = null;

            return;
        }

        super.start();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = this.mob.getTarget();

        // A non-hostile player target is never held; any such target is
        // cleared in stop().
        if (target instanceof Player && !hostileTo(target)) {
            // Returning false ends the goal. stop then clears the player target.
            return false;
        }

        return super.canContinueToUse();
    }

    @Override
    public void stop() {
        // Only non-hostile player targets are cleared. Other targets are left for super to handle.
        if (
            this.mob.getTarget() instanceof Player player
                && !hostileTo(player)
        ) {
            this.mob.setTarget(null);
        }

        super.stop();
    }
}
