/*
 * Shows a companion's storage menu on the client and draws everything with ContainerChrome instead
 * of a background texture. The background pass paints the panel at the screen's leftPos/topPos and
 * image size, then one cell for each slot the menu holds, so slot positions come from the menu
 * itself. The label pass writes the title and the inventory label at the label positions the base
 * screen provides.
 */
package com.midadex.anarchy_rpg.client.companion;

import com.midadex.anarchy_rpg.client.gui.ContainerChrome;
import com.midadex.anarchy_rpg.companion.CompanionStorageScreenHandler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * A companion's storage screen: its row of nine stock slots above the player's inventory. The panel and the slot
 * cells are drawn by {@link ContainerChrome}.
 */
public final class CompanionStorageScreen extends AbstractContainerScreen<CompanionStorageScreenHandler> {
    public CompanionStorageScreen(final CompanionStorageScreenHandler handler,
                                  final Inventory playerInventory,
                                  final Component title) {
        super(handler, playerInventory, title);
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        // The base render draws the background, the slots and the labels; the tooltip is drawn
        // after them so it stays on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        // The panel is painted first so the slot cells land over it.
        ContainerChrome.panel(graphics, leftPos, topPos, imageWidth, imageHeight);
        ContainerChrome.slots(graphics, leftPos, topPos, menu);
    }

    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        // Label coordinates are relative to the panel's corner, because the base screen translates
        // by leftPos/topPos before calling this.
        ContainerChrome.text(graphics, font, title, titleLabelX, titleLabelY, ContainerChrome.TEXT);
        ContainerChrome.text(graphics, font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, ContainerChrome.TEXT);
    }
}
