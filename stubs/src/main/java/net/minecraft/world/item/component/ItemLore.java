// Stand-in for Minecraft's ItemLore: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
}
