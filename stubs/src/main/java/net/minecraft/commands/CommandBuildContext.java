// Stand-in for Minecraft's CommandBuildContext: plain behaviour for this mod's code, not the real class.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public record CommandBuildContext(RegistryAccess registryAccess) {
}
