/*
 * Shows what a paid service costs and what is offered for it, with the values read from the screen
 * handler, plus one confirm button labelled for the service kind. A click sends container button 0
 * through the game mode, so the server-side handler carries out the deal. containerTick reads the
 * handler's affordability every tick to enable or disable the button, and renderLabels uses the
 * same flag to colour the price. Labels and amounts are drawn in panel-relative coordinates
 * through ContainerChrome.
 */
package com.midadex.anarchy_rpg.client.service;

import com.midadex.anarchy_rpg.client.gui.ContainerChrome;
import com.midadex.anarchy_rpg.exchange.ItemValues;
import com.midadex.anarchy_rpg.service.PaidServiceScreenHandler;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The paid-service screen: two facts — the price, and what is offered for it —
 * and a button named for the deal. The click is sent to the server through
 * {@link PaidServiceScreenHandler}.
 */
public final class PaidServiceScreen extends AbstractContainerScreen<PaidServiceScreenHandler> {
    private static final int TEXT = 0xFFFFFF;
    private static final int AFFORDABLE = 0x80FF20;
    private static final int UNAFFORDABLE = 0xFF6060;

    private static final int LEFT_X = 8;
    private static final int RIGHT_X = 122;
    private static final int RIGHT_WIDTH = 46;

    /**
     * Assigned in init, which runs before containerTick reads it.
     */
    private Button confirmButton;

    public PaidServiceScreen(PaidServiceScreenHandler handler, Inventory inventory, Component title) {
        super(handler, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = (imageWidth - font.width(title)) / 2;
        confirmButton = addRenderableWidget(Button.builder(menu.kind().buttonLabel(), button -> {
                    if (minecraft != null && minecraft.gameMode != null) {
                        // Button id 0 is what the handler receives for this click; nothing is sent
                        // while no game mode exists.
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
                    }
                })
                .bounds(leftPos + RIGHT_X, topPos + 35, RIGHT_WIDTH, 20)
                .build());
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // The button is enabled only while the deal is affordable.
        confirmButton.active = menu.affordable();
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        super.render(context, mouseX, mouseY, delta);
        renderTooltip(context, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics context, float delta, int mouseX, int mouseY) {
        ContainerChrome.panel(context, leftPos, topPos, imageWidth, imageHeight);
        ContainerChrome.slots(context, leftPos, topPos, menu);
    }

    @Override
    protected void renderLabels(GuiGraphics context, int mouseX, int mouseY) {
        ContainerChrome.text(context, font, title, titleLabelX, titleLabelY, TEXT);
        ContainerChrome.text(context, font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT);

        // Only the price changes colour: green when affordable, red otherwise.
        int priceColor = menu.affordable() ? AFFORDABLE : UNAFFORDABLE;
        drawAmount(context, 20, label("price"), menu.price(), priceColor);
        drawAmount(context, 44, label("offered"), menu.offerValue(), TEXT);
    }

    /**
     * Draws a label over an amount, with a scaled-down currency item beside the
     * amount.
     */
    private void drawAmount(GuiGraphics context, int y, Component label, double amount, int color) {
        ContainerChrome.text(context, font, label, LEFT_X, y, TEXT);
        // Rounds to one decimal with a dot separator in every locale, so 3.14159 is shown as
        // "3.1".
        String value = String.format(Locale.ROOT, "%.1f", amount);
        ContainerChrome.text(context, font, value, LEFT_X, y + 10, color);

        int iconX = LEFT_X + font.width(value) + 2;
        context.pose().pushPose();
        context.pose().translate(iconX, y + 9, 0);
        // Scaling by 0.625 turns the 16-pixel item into a 10-pixel icon, about one text line high;
        // the push and pop keep this transform from affecting later drawing.
        context.pose().scale(0.625f, 0.625f, 1f);
        context.renderItem(ItemValues.currency().getDefaultInstance(), 0, 0);
        context.pose().popPose();
    }

    private static Component label(String key) {
        return Component.translatable("service.anarchy_rpg." + key);
    }
}
