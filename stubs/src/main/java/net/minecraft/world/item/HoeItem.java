// Stand-in for Minecraft's HoeItem: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

public class HoeItem extends TieredItem {
    public HoeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
