/*
 * Registers the two companion container menus and connects three conversation options to them:
 * storage and gear open a window on the companion, and hire opens the paid hire service. When a
 * window opens, the server writes the companion's network entity id into the open packet, and each
 * client-side factory reads it back to build its handler, so saveExtraData and both factories must
 * agree on that single varint. registerMenus must run before any of these menus is opened, and
 * registerOptions installs the gates that decide when each option is shown.
 */
package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.conversation.ConversationOption;
import com.midadex.anarchy_rpg.conversation.ConversationOptions;
import com.midadex.anarchy_rpg.conversation.Conversations;
import com.midadex.anarchy_rpg.conversation.OptionAvailability;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.service.PaidServiceKind;
import com.midadex.anarchy_rpg.service.PaidServiceMenus;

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

/**
 * Menu types and conversation wiring for the companion commands. Registration goes through
 * Architectury's menu registry.
 */
public final class CompanionMenus {

    /**
     * The client factory reads exactly the one varint that saveExtraData in open writes; any extra
     * data written there must also be read here, in the same order.
     */
    public static final MenuType<CompanionStorageScreenHandler> STORAGE =
            MenuRegistry.ofExtended((id, inventory, buf) ->
                    CompanionStorageScreenHandler.client(id, inventory, buf.readVarInt()));

    /** The equipment window. */
    public static final MenuType<CompanionEquipmentScreenHandler> EQUIPMENT =
            MenuRegistry.ofExtended((id, inventory, buf) ->
                    CompanionEquipmentScreenHandler.client(id, inventory, buf.readVarInt()));

    private CompanionMenus() {
    }

    public static void registerMenus() {
        // Both menu types go into the game's menu registry under mod ids, and the paid service
        // menus are registered in the same call, so one call covers every menu used here.
        Registry.register(BuiltInRegistries.MENU, RPGMinibosses.id("companion_storage"), STORAGE);
        Registry.register(BuiltInRegistries.MENU, RPGMinibosses.id("companion_equipment"), EQUIPMENT);
        PaidServiceMenus.registerMenus();
    }

    /** Wire the storage, gear and hire options into the conversation system. */
    static void registerOptions() {
        // Shown only when this player owns this companion and the companion is not a trader; in
        // every other case the option is hidden, not disabled.
        ConversationOptions.register(ConversationOption.STORAGE,
                (npc, player, disposition) -> Companions.recordFor(player, npc) != null
                        && !TraderSpecialty.isTrader(npc)
                        ? OptionAvailability.ENABLED : OptionAvailability.HIDDEN,
                (npc, player, argument) -> open(npc, player, Window.STORAGE));

        // Gear is offered only to the companion's own owner.
        ConversationOptions.register(ConversationOption.COMPANION_GEAR,
                (npc, player, disposition) -> Companions.recordFor(player, npc) != null
                        ? OptionAvailability.ENABLED : OptionAvailability.HIDDEN,
                (npc, player, argument) -> open(npc, player, Window.EQUIPMENT));

        // Hiring: hidden for an already owned NPC, otherwise enabled or disabled with a reason.
        ConversationOptions.register(ConversationOption.HIRE, (npc, player, disposition) -> {
            // Any owner hides the option, including this same player, so an owned companion never
            // offers hiring.
            if (npc.getOwnerUUID() != null) {
                return OptionAvailability.HIDDEN;
            }
            // A null reason means hiring is allowed; any other value is shown to the player as the
            // reason the option is disabled.
            Component reason = Hiring.whyNot(npc, player, disposition);
            return reason == null ? OptionAvailability.ENABLED : OptionAvailability.disabled(reason);
        }, (npc, player, argument) -> PaidServiceMenus.open(npc, player, PaidServiceKind.HIRE));
    }

    private enum Window {
        STORAGE,
        EQUIPMENT
    }

    private static boolean open(MinibossEntity npc, ServerPlayer player, Window window) {
        // The conversation ends before the window opens.
        Conversations.end(npc, player, false);
        npc.setCustomer(player);
        MenuRegistry.openExtendedMenu(player, new ExtendedMenuProvider() {
            @Override
            public void saveExtraData(FriendlyByteBuf buf) {
                buf.writeVarInt(npc.getId());
            }

            @Override
            public Component getDisplayName() {
                return npc.getName();
            }

            @Override
            public AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player menuPlayer) {
                // The switch is exhaustive over Window, so a new window kind will not compile
                // until it has its own case here.
                return switch (window) {
                    case STORAGE -> CompanionStorageScreenHandler.server(syncId, inventory, npc);
                    case EQUIPMENT -> CompanionEquipmentScreenHandler.server(syncId, inventory, npc);
                };
            }
        });
        return true;
    }
}
