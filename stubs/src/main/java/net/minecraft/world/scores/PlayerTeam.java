// Stand-in for Minecraft's PlayerTeam: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.scores;

public class PlayerTeam {
    private final String name;

    public PlayerTeam(String name) {
        this.name = name;
    }
}
