// Stand-in for Minecraft's Enchantments: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    private Enchantments() {
    }

    /**
     * Registers only these nine, each with just a name and maximum level; real enchantments also
     * define costs, weights and effects.
     */
    public static void bootstrap() {
        Registry<Enchantment> registry = RegistryAccess.INSTANCE.registryOrThrow(Registries.ENCHANTMENT);
        String[] ids = {"protection", "sharpness", "efficiency", "unbreaking", "power", "looting", "mending",
                "binding_curse", "vanishing_curse"};
        int[] maxLevels = {4, 5, 5, 3, 5, 3, 1, 1, 1};
        for (int i = 0; i < ids.length; i++) {
            Registry.register(registry, ResourceLocation.withDefaultNamespace(ids[i]),
                    new Enchantment(Component.translatable("enchantment.minecraft." + ids[i]), maxLevels[i]));
        }
    }
}
