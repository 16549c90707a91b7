package com.midadex.anarchy_rpg.entity.AI;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.Disposition;
import com.midadex.anarchy_rpg.faction.Factions;

import net.minecraft.class_1309;
import net.minecraft.class_1400;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

/**
 * Lets a guild mob pick players as targets. Only server players the mob is
 * hostile to are accepted, and never while the mob is tamed:
 *
 * <ol>
 *   <li>{@link #accepts(class_1309)}: candidate filter installed on the
 *       target predicate.</li>
 *   <li>{@link #method_6269()}: start point. Re-checks hostility before
 *       letting the standard activation proceed, and drops the target
 *       otherwise.</li>
 * </ol>
 *
 * <p>{@code method_6266} ends the goal once the current player target is no
 * longer hostile, and {@code method_6270} clears such a target on stop.</p>
 */
public class HostilePlayerTargetGoal extends class_1400<class_1657> {
    private final MinibossEntity npc;
    private String chosenBecause = "";

    public HostilePlayerTargetGoal(MinibossEntity npc) {
        // This predicate rejects every candidate, but line 88 replaces it on field_6642 with
        // accepts, so accepts is the filter that decides.
        super(npc, class_1657.class, true, target -> false);

        this.npc = npc;
        this.field_6642.method_18420(this::accepts);
    }

    /**
     * Keep these rules the same as hostileTo. This method also records chosenBecause, which
     * method_6269 uses only in its warning.
     */
    private boolean accepts(class_1309 candidate) {
        if (this.npc.isTamed()) {
            return false;
        }
        if (!(candidate instanceof class_3222 player)) {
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

    private boolean hostileTo(class_1309 target) {
        if (!(target instanceof class_3222 player)) {
            return false;
        }
        return !this.npc.isTamed() && (
            RPGMinibossesEntities.config.trueAnarchy
                || Factions.disposition(this.npc, player) == Disposition.HOSTILE
        );
    }

    /**
     * Only builds log text. "them" means the player's method_5667 equals the npc's method_29508.
     */
    private String describe(class_3222 player) {
        String who = player.method_5667().equals(this.npc.method_29508())
            ? "them"
            : "someone else or nobody";

        return "forsaken " + this.npc.isForsaken()
            + ", anger " + this.npc.method_29507() + " at " + who
            + ", guild " + Factions.factionOf(this.npc);
    }

    @Override
    public void method_6269() {
        // Hostility is checked again here because it can change between selection and start, for
        // example when the mob is tamed. The target is cleared and super is skipped, so the goal
        // never starts on a stale target.
        if (this.field_6644 != null && !hostileTo(this.field_6644)) {
            RPGMinibosses.LOGGER.warn(
                "[{}] {} chose {} as hostile ({}) but is not hostile to them on targeting ({}); refused",

                "anarchy_rpg",

                this.npc.method_5477().getString(),
                this.field_6644.method_5477().getString(),

                this.chosenBecause,
                this.field_6644 instanceof class_3222 player ? describe(player) : "not a player"
            );
            this.field_6644 = null;

            return;
        }

        super.method_6269();
    }

    @Override
    public boolean method_6266() {
        class_1309 target = this.field_6660.method_5968();

        // A non-hostile player target is never held; any such target is
        // cleared in method_6270().
        if (target instanceof class_1657 && !hostileTo(target)) {
            // Returning false ends the goal. method_6270 then clears the player target.
            return false;
        }

        return super.method_6266();
    }

    @Override
    public void method_6270() {
        // Only non-hostile player targets are cleared. Other targets are left for super to handle.
        if (
            this.field_6660.method_5968() instanceof class_1657 player
                && !hostileTo(player)
        ) {
            this.field_6660.method_5980(null);
        }

        super.method_6270();
    }
}
