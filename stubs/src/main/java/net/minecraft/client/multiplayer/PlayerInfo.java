// Stand-in for Minecraft's PlayerInfo: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerInfo {
    private final PlayerSkin skin;

    public PlayerInfo(UUID id) {
        this.skin = DefaultPlayerSkin.get(id);
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
