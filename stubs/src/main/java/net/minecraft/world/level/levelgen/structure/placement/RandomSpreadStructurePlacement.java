// Stand-in for Minecraft's RandomSpreadStructurePlacement: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.levelgen.structure.placement;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;

    public RandomSpreadStructurePlacement(int spacing) {
        this.spacing = spacing;
    }

    public int spacing() {
        return spacing;
    }
}
