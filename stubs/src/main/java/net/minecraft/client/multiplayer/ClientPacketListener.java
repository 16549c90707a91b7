// Stand-in for Minecraft's ClientPacketListener: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new HashMap<>();

    public void addPlayer(UUID id) {
        players.put(id, new PlayerInfo(id));
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }
}
