package com.midadex.anarchy_rpg.client.companion;

import com.midadex.anarchy_rpg.client.gui.ContainerChrome;
import com.midadex.anarchy_rpg.companion.CompanionEquipmentScreenHandler;
import com.midadex.anarchy_rpg.entity.MinibossEntity;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * A companion's equipment screen: its live paper doll beside its slots. The panel and the slot
 * cells are drawn by {@link ContainerChrome}.
 */
public final class CompanionEquipmentScreen extends AbstractContainerScreen<CompanionEquipmentScreenHandler> {
    /** Vanilla's inventory sheet; only its paper-doll recess is borrowed. */
    private static final ResourceLocation INVENTORY = ResourceLocation.withDefaultNamespace("textures/gui/container/inventory.png");
    /** Position of the paper-doll recess on the vanilla sheet, drawn at the same offset in the panel. */
    private static final int PREVIEW_U = 25;
    /**
     * The same u/v is used as the on-screen offset, so the recess lands in the panel where
     * vanilla's layout puts it.
     */
    private static final int PREVIEW_V = 7;
    /** Size of the copied recess. */
    private static final int PREVIEW_WIDTH = 51;
    private static final int PREVIEW_HEIGHT = 72;
    private static final int TEXT = 0xFFFFFF;

    public CompanionEquipmentScreen(final CompanionEquipmentScreenHandler handler,
                                    final Inventory playerInventory,
                                    final Component title) {
        super(handler, playerInventory, title);

        // The title sits to the right of the paper doll.
        titleLabelX = 98;
        titleLabelY = 8;
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so it sits above the slots and items.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        // Draw order matters: panel, then recess, then slot cells, then the entity, each painted
        // over the last.
        ContainerChrome.panel(graphics, leftPos, topPos, imageWidth, imageHeight);

        // Only the paper-doll recess is copied from the vanilla sheet.
        graphics.blit(INVENTORY, leftPos + PREVIEW_U, topPos + PREVIEW_V, PREVIEW_U, PREVIEW_V,
                PREVIEW_WIDTH, PREVIEW_HEIGHT);

        ContainerChrome.slots(graphics, leftPos, topPos, menu);

        final MinibossEntity companion = menu.companion();

        if (companion != null) {
            // The box (26,8)–(75,78) sits one pixel inside the recess (25..76, 7..79). When there
            // is no companion, only the slots are drawn.
            InventoryScreen.renderEntityInInventoryFollowsMouse(graphics, leftPos + 26, topPos + 8,
                    leftPos + 75, topPos + 78, 30, 0.0625F, mouseX, mouseY, companion);
        }
    }

    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        // Wrap the title to the space right of the paper doll.
        final int wrapWidth = imageWidth - titleLabelX - 8;
        // The title starts 8 px from the panel's right edge. For an imageWidth of 176 it wraps at
        // 176 − 98 − 8 = 70 px.
        int baseY = titleLabelY;

        for (final FormattedCharSequence line : font.split(title, wrapWidth)) {
            ContainerChrome.text(graphics, font, line, titleLabelX, baseY, TEXT);
            // Each wrapped title line steps down 10 px.
            baseY += 10;
        }
    }
}
