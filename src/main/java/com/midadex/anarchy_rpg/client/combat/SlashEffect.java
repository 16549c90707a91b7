package com.midadex.anarchy_rpg.client.combat;

import com.midadex.anarchy_rpg.entity.combat.CombatAction;
import com.midadex.anarchy_rpg.entity.combat.SlashProfile;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackFrame;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackVolume;

/**
 * One textured slash in flight: it sweeps through the action's active ticks, then fades out.
 */
final class SlashEffect {
    /** Fade used when the action has no ribbon to say otherwise. */
    private static final int DEFAULT_FADE_TICKS = 4;

    private final CombatAction action;
    private final int attackerId;
    private AttackFrame frame;
    private int age;

    SlashEffect(CombatAction action, AttackFrame frame, int attackerId) {
        this.action = action;
        this.frame = frame;
        this.attackerId = attackerId;
    }

    CombatAction action() {
        return action;
    }

    int attackerId() {
        return attackerId;
    }

    AttackFrame frame() {
        return frame;
    }

    void setFrame(AttackFrame frame) {
        this.frame = frame;
    }

    void tick() {
        age++;
    }

    boolean isExpired() {
        return age >= Math.max(1, action.activeTicks()) + fadeTicks();
    }

    /** How far along its arc the blade is, eased by the swing's dynamics; unswept shapes show whole. */
    float progress(float partialTick) {
        AttackVolume volume = action.volume();
        if (volume == null || !volume.shape().isSwept()) {
            return 1.0f;
        }
        return volume.swing().dynamics().apply((age + partialTick) / Math.max(1, action.activeTicks()));
    }

    /** 1 while the swing is active, then falling to 0 over the fade. */
    float alpha(float partialTick) {
        float past = age + partialTick - action.activeTicks();
        return past <= 0.0f ? 1.0f : Math.max(0.0f, 1.0f - past / fadeTicks());
    }

    private int fadeTicks() {
        SlashProfile ribbon = action.ribbon();
        return ribbon == null ? DEFAULT_FADE_TICKS : Math.max(1, ribbon.fadeOutTicks());
    }
}
