// Stand-in for atlasvfx's AuraLayer: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx.aura;

import dev.eann.atlasvfx.MoteRecipe;

public sealed interface AuraLayer {
    record GroundSigil(float radius, float lift, int points) implements AuraLayer {
    }

    record Shell(ShellShape shape, float radius, float height, float thickness, float alpha) implements AuraLayer {
    }

    record Rise(MoteRecipe mote, float radius, float height, float rate) implements AuraLayer {
    }
}
