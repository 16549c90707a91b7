// Stand-in for Minecraft's Scoreboard: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> byPlayer = new HashMap<>();

    public PlayerTeam getPlayersTeam(String player) {
        return byPlayer.get(player);
    }
}
