// Stand-in for Minecraft's MultiPlayerGameMode: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final LocalPlayer player;

    public MultiPlayerGameMode(LocalPlayer player) {
        this.player = player;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        // Calls the server menu directly instead of sending Minecraft's button-click packet.
        ServerPlayer server = player.source();
        AbstractContainerMenu menu = server.containerMenu;
        if (menu.containerId == containerId && menu.clickMenuButton(server, buttonId)) {
            menu.broadcastChanges();
        }
    }
}
