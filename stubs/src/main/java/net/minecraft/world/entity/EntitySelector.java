// Stand-in for Minecraft's EntitySelector: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity;

import java.util.function.Predicate;
import net.minecraft.world.entity.player.Player;

public final class EntitySelector {
    public static final Predicate<Entity> NO_CREATIVE_OR_SPECTATOR = e -> !(e instanceof Player p && (p.isSpectator() || p.isCreative()));

    private EntitySelector() {
    }
}
