// Stand-in for Minecraft's ShovelItem: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

public class ShovelItem extends TieredItem {
    public ShovelItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
