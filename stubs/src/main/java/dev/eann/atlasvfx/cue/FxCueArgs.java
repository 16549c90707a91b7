// Stand-in for atlasvfx's FxCueArgs: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx.cue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record FxCueArgs(Vec3 at, Vec3 to, float size, long seed, ResourceLocation style) {
}
