// Stand-in for Minecraft's PickaxeItem: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

public class PickaxeItem extends TieredItem {
    public PickaxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
