package com.midadex.anarchy_rpg.entity.combat.geometry;

import net.minecraft.util.Mth;

/**
 * How an attack's arc progresses through its window. Each shape maps progress {@code s} in
 * [0, 1] to [0, 1]:
 *
 * <ul>
 *   <li>STEADY — linear: the same speed throughout.</li>
 *   <li>FORCEFUL — smoothstep applied twice: slow start, fast middle, soft settle.</li>
 *   <li>LUNGE — accelerating: slow start, with most of the motion toward the end.</li>
 * </ul>
 */
public enum SwingDynamics {
    STEADY {
        @Override
        public float shape(float s) {
            return s;
        }
    },
    FORCEFUL {
        @Override
        public float shape(float s) {
            // Smoothstep 3s² − 2s³, then applied again to its own output. For example, s = 0.25
            // gives 0.156 after the first pass and about 0.066 after the second.
            float once = s * s * (3.0f - 2.0f * s);
            return once * once * (3.0f - 2.0f * once);
        }
    },
    LUNGE {
        @Override
        public float shape(float s) {
            // Dividing by 1.65 keeps the end at 1: s = 1 gives 1 × (2 − 0.35) / 1.65 = 1.
            return s * s * (2.0f - 0.35f * s) / 1.65f;
        }
    };

    public abstract float shape(float s);

    /** Shape of the progress clamped to [0, 1] — the entry point consumers should use. */
    public final float apply(float s) {
        // Clamping first keeps the polynomials inside [0, 1].
        return shape(Mth.clamp(s, 0.0f, 1.0f));
    }
}
