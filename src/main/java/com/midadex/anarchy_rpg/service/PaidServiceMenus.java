/*
 * Registers one extended menu type and opens it for a given NPC and service kind. On the server,
 * open ends any dialogue, records the player as the NPC's customer, then opens the menu. The
 * provider writes the NPC's entity id and then the kind's ordinal into the extra data, and the
 * client factory in TYPE reads them back in that order to build a client-side handler with no NPC
 * reference. The server side builds its handler directly from the NPC object. TYPE becomes known
 * to the game only once registerMenus has added it to the menu registry.
 */
package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.conversation.Conversations;
import com.midadex.anarchy_rpg.entity.MinibossEntity;

import dev.architectury.registry.menu.ExtendedMenuProvider;
import dev.architectury.registry.menu.MenuRegistry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Registers the one generic window every paid service opens. */
public final class PaidServiceMenus {

    /**
     * Reads the two varints in the order saveExtraData writes them, entity id first, then kind
     * ordinal; fromIndex turns an out-of-range ordinal into HIRE rather than failing.
     */
    public static final MenuType<PaidServiceScreenHandler> TYPE = MenuRegistry.ofExtended((syncId, inventory, buf) ->
            PaidServiceScreenHandler.client(syncId, inventory, buf.readVarInt(),
                    PaidServiceKind.fromIndex(buf.readVarInt())));

    private PaidServiceMenus() {
    }

    public static void registerMenus() {
        Registry.register(BuiltInRegistries.MENU, RPGMinibosses.id("paid_service"), TYPE);
    }

    /** The one door every fixture uses to open a service window. */
    public static boolean open(MinibossEntity npc, ServerPlayer player, PaidServiceKind kind) {
        // End any dialogue before the window claims the NPC as the player's.
        Conversations.end(npc, player, false);
        // Set before the menu is built, since the server handler's requote and stillValid both
        // require this player to be the NPC's customer.
        npc.setCustomer(player);
        MenuRegistry.openExtendedMenu(player, new ExtendedMenuProvider() {
            @Override
            public void saveExtraData(FriendlyByteBuf buf) {
                buf.writeVarInt(npc.getId());
                buf.writeVarInt(kind.ordinal());
            }

            @Override
            public Component getDisplayName() {
                // The title comes from the service, so a service such as SellDirectionsService can
                // name its pending offer in the window.
                return kind.service().windowTitle(npc, player);
            }

            @Override
            public AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player menuPlayer) {
                return PaidServiceScreenHandler.server(syncId, inventory, npc, kind);
            }
        });
        // Always reports success; nothing here detects a failed open.
        return true;
    }
}
