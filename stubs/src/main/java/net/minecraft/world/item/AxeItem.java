// Stand-in for Minecraft's AxeItem: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

public class AxeItem extends TieredItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
