package com.midadex.anarchy_rpg.entity.combat;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackShape;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackVolume;
import com.midadex.anarchy_rpg.entity.combat.geometry.Handedness;
import com.midadex.anarchy_rpg.entity.combat.geometry.SwingDynamics;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Every attack by id, plus the melee swing of each boss class. Both sides build the same table from
 * code, so a swing payload only carries the id.
 */
public final class AttackRegistry {
    private static final Map<ResourceLocation, CombatAction> ACTIONS = new HashMap<>();
    /** Boss entity id → its melee swing. */
    private static final Map<ResourceLocation, CombatAction> MELEE = new HashMap<>();

    static {
        // One sword arc per boss class. None carries a ribbon, so each plays as a textured slash.
        swordArc("juggernaut", AttackShape.SWEEP, 3.5, 70.0f, 140.0f, Handedness.RIGHT, SwingDynamics.FORCEFUL, 8);
        swordArc("templar", AttackShape.SWEEP, 3.0, 0.0f, 160.0f, Handedness.RIGHT, SwingDynamics.STEADY, 6);
        swordArc("trickster", AttackShape.SWEEP, 2.6, -20.0f, 120.0f, Handedness.LEFT, SwingDynamics.LUNGE, 4);
        swordArc("artillerist", AttackShape.THRUST, 2.8, 0.0f, 0.0f, Handedness.CENTRED, SwingDynamics.LUNGE, 5);
        swordArc("archmage_fire", AttackShape.SPIN, 2.5, 0.0f, 360.0f, Handedness.CENTRED, SwingDynamics.STEADY, 10);
    }

    private AttackRegistry() {
    }

    private static void swordArc(String boss, AttackShape shape, double range, float roll, float sweep,
            Handedness handedness, SwingDynamics dynamics, int activeTicks) {
        // Every arc is held at chest height.
        AttackVolume volume = new AttackVolume(shape, range, 1.1, roll, new AttackVolume.Swing(sweep, handedness, dynamics));
        CombatAction action = new CombatAction(RPGMinibosses.id(boss + "/sword_arc"), volume, null, activeTicks);
        ACTIONS.put(action.id(), action);
        MELEE.put(RPGMinibosses.id(boss), action);
    }

    /** The action a swing payload names; null for an id this client does not know. */
    @Nullable
    public static CombatAction lookupForClient(ResourceLocation id) {
        return ACTIONS.get(id);
    }

    /** The melee swing of the attacker's boss class, or null for any other entity. */
    @Nullable
    public static CombatAction meleeOf(Entity attacker) {
        return MELEE.get(BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType()));
    }
}
