// Stand-in for Minecraft's Fluid: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState state = new FluidState(this);

    public FluidState defaultFluidState() {
        return state;
    }
}
