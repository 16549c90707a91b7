// Stand-in for Architectury's MenuRegistry: plain behaviour for this mod's code, not the real class.
package dev.architectury.registry.menu;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public final class MenuRegistry {
    private static final Map<MenuType<?>, ExtendedMenuTypeFactory<?>> EXTENDED = new HashMap<>();
    private static final Map<MenuType<?>, ScreenFactory<?, ?>> SCREENS = new HashMap<>();

    private MenuRegistry() {
    }

    public interface ExtendedMenuTypeFactory<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory, FriendlyByteBuf buf);
    }

    public interface ScreenFactory<H extends AbstractContainerMenu, S extends Screen & MenuAccess<H>> {
        S create(H menu, Inventory inventory, Component title);
    }

    public static <T extends AbstractContainerMenu> MenuType<T> ofExtended(ExtendedMenuTypeFactory<T> factory) {
        MenuType<T> type = new MenuType<>((id, inventory) -> factory.create(id, inventory, new FriendlyByteBuf()));
        EXTENDED.put(type, factory);
        return type;
    }

    public static <H extends AbstractContainerMenu, S extends Screen & MenuAccess<H>> void registerScreenFactory(
            MenuType<? extends H> type, ScreenFactory<H, S> factory) {
        SCREENS.put(type, factory);
    }

    // The server opens its menu; the client builds its own from the extra data and opens the screen registered for it.
    @SuppressWarnings("unchecked")
    public static void openExtendedMenu(ServerPlayer player, ExtendedMenuProvider provider) {
        int id = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(id, player.getInventory(), player);
        if (menu == null) {
            return;
        }
        player.containerMenu = menu;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        provider.saveExtraData(buf);
        Minecraft client = Minecraft.getInstance();
        // The client menu is made in this process from the same buffer, with no packet sent,
        // whereas Architectury sends the extra data to the client.
        AbstractContainerMenu clientMenu = EXTENDED.get(menu.getType()).create(id, client.player.getInventory(), buf);
        client.player.containerMenu = clientMenu;
        // The server pushes every slot and data change to the client's copy.
        menu.setSynchronizer(new ContainerSynchronizer() {
            public void sendSlotChange(AbstractContainerMenu from, int slot, ItemStack stack) {
                clientMenu.setItem(slot, 0, stack.copy());
            }

            public void sendDataChange(AbstractContainerMenu from, int index, int value) {
                clientMenu.setData(index, value);
            }
        });
        menu.broadcastChanges();
        ScreenFactory<AbstractContainerMenu, ?> screen = (ScreenFactory<AbstractContainerMenu, ?>) SCREENS.get(menu.getType());
        if (screen != null) {
            // The screen is opened directly here; with Architectury the client opens it when the
            // open-menu packet arrives.
            client.setScreen(screen.create(clientMenu, client.player.getInventory(), provider.getDisplayName()));
        }
    }
}
