/*
 * Draws the client side of the exchange container: stock, request and offer panes above the player
 * inventory, a trade arrow, a trade button and the cost and value readouts. Each tick the button's
 * enabled state follows the menu's displayed quote. Each label pass reads that same quote to color
 * and print both amounts. Clicking the button sends inventory button 0 to the open menu.
 */
package com.midadex.anarchy_rpg.client.exchange;

import com.midadex.anarchy_rpg.client.gui.ContainerChrome;
import com.midadex.anarchy_rpg.exchange.ExchangePricing;
import com.midadex.anarchy_rpg.exchange.ExchangeScreenHandler;
import com.midadex.anarchy_rpg.exchange.ItemValues;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public final class ExchangeScreen extends AbstractContainerScreen<ExchangeScreenHandler> {
    private static final ResourceLocation ARROW = ResourceLocation.withDefaultNamespace(
            "container/villager/trade_arrow");
    private static final int TEXT = 0xFFFFFF;
    private static final int AFFORDABLE = 0x80FF20;
    private static final int UNAFFORDABLE = 0xFF6060;
    private Button tradeButton;
    private static final int ICON_SIZE = 10;

    public ExchangeScreen(ExchangeScreenHandler handler, Inventory inventory, Component title) {
        super(handler, inventory, title);
        imageWidth = 226;
        imageHeight = 206;
        inventoryLabelX = 32;
        inventoryLabelY = 113;
    }

    @Override
    protected void init() {
        super.init();
        // Clicking only sends button id 0 for this container through the game mode; the screen
        // runs no trade logic of its own.
        tradeButton = addRenderableWidget(Button.builder(label("trade"), button -> {
            if (minecraft != null && minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
            }
        }).bounds(leftPos + 164 - 1, topPos + 100, 54, 20).build());
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Checked every tick, so the button is disabled as soon as the displayed quote is not
        // acceptable.
        tradeButton.active = menu.displayedQuote().acceptable();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so tooltips sit on top of slots and labels.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        ContainerChrome.panel(graphics, leftPos, topPos, imageWidth, imageHeight);
        ContainerChrome.slots(graphics, leftPos, topPos, menu);
        // The arrow lands at panel offset (64, 52): 8 + 54 + 2 across, 30 + 18 + 4 down.
        final int arrowX = leftPos + 8 + 54 + 2;
        final int arrowY = topPos + 30 + 18 + 4;
        graphics.blitSprite(ARROW, arrowX, arrowY, 10, 9);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        ContainerChrome.text(graphics, font, title, 8, 6, TEXT);
        final int labelY = 20;
        ContainerChrome.text(graphics, font, label("stock"), 7, labelY, TEXT);
        ContainerChrome.text(graphics, font, label("request"), 85, labelY, TEXT);
        ContainerChrome.text(graphics, font, label("offer"), 163, labelY, TEXT);
        ContainerChrome.text(graphics, font, playerInventoryTitle,
                inventoryLabelX, inventoryLabelY, TEXT);
        ExchangePricing.Quote quote = menu.displayedQuote();
        // Zero or negative cost keeps the plain text color; otherwise the cost is green when
        // acceptable and red when not.
        int costColor = quote.cost() <= 0.0D ? TEXT : quote.acceptable() ? AFFORDABLE : UNAFFORDABLE;
        // Amounts are right-aligned to each pane's right edge: 85 + 53 = 138 for cost and 163 + 53
        // = 216 for value.
        final int pane = 53;
        drawAmount(graphics, 85 + pane, 88, label("cost"), quote.cost(), costColor);
        drawAmount(graphics, 163 + pane, 88, label("value"), quote.offer(), TEXT);
    }

    private void drawAmount(GuiGraphics graphics, int right, int y, Component label, double amount, int color) {
        // Locale.ROOT with one decimal makes 12.34 print as 12.3 with a dot in every locale.
        Component text = label.copy().append(" " + String.format(Locale.ROOT, "%.1f", amount));
        int iconLeft = right - ICON_SIZE;
        // Text ends 2 pixels left of the icon; with right at 138 and a text width of 40, the icon
        // starts at 128 and the text at 86.
        int x = iconLeft - 2 - font.width(text);
        ContainerChrome.text(graphics, font, text, x, y, color);
        graphics.pose().pushPose();
        graphics.pose().translate(iconLeft, y - 1, 0.0F);
        // Scaling the 16-pixel item by 0.625 gives 10 pixels, matching ICON_SIZE.
        graphics.pose().scale(0.625F, 0.625F, 1.0F);
        graphics.renderItem(ItemValues.currency().getDefaultInstance(), 0, 0);
        graphics.pose().popPose();
    }

    private static Component label(String key) {
        return Component.translatable("exchange.anarchy_rpg." + key);
    }
}
