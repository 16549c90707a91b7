// Stand-in for Minecraft's FluidState: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return Fluids.REGISTRY.wrapAsHolder(type).is(tag);
    }
}
