package com.midadex.anarchy_rpg.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * The shared look of the mod's container menus: the same panel and slot sprites - this keeps the
 * coordinate offsets in one place.
 */
public final class ContainerChrome {
    private static final ResourceLocation PANEL =
            ResourceLocation.withDefaultNamespace("popup/background");
    private static final ResourceLocation SLOT =
            ResourceLocation.withDefaultNamespace("container/slot");

    /** A slot sprite is 18x18 (1px border + 16px inner). */
    public static final int SLOT_SIZE = 18;

    /** Text palette: titles, slot labels, separators. */
    public static final int TEXT = 0xFFFFFF;
    /**
     * Colours are 0xRRGGBB with no alpha byte.
     */
    public static final int MUTED = 0xAAAAAA;
    /** Affordable / unaffordable pools and prices. */
    public static final int AFFORDABLE = 0x80FF20;
    public static final int UNAFFORDABLE = 0xFF6060;

    private ContainerChrome() {}

    /** The panel backdrop. */
    public static void panel(GuiGraphics context, int x, int y, int width, int height) {
        context.blitSprite(PANEL, x, y, width, height);
    }

    /** One slot frame per menu slot, around the 16px item itself. */
    public static void slots(GuiGraphics context, int x, int y, AbstractContainerMenu handler) {
        for (var slot : handler.slots) {
            // Slot coordinates mark the 16px item corner. Shifting by 1 centres the 18px frame's
            // border around it, so slot.x 8 draws from x + 7 to x + 25.
            context.blitSprite(SLOT, x + slot.x - 1, y + slot.y - 1, SLOT_SIZE, SLOT_SIZE);
        }
    }

    public static void text(GuiGraphics context, Font renderer, Component text, int x, int y, int color) {
        // The final true draws the text with a drop shadow. All three overloads keep that.
        context.drawString(renderer, text, x, y, color, true);
    }

    public static void text(GuiGraphics context, Font renderer, FormattedCharSequence text, int x, int y, int color) {
        context.drawString(renderer, text, x, y, color, true);
    }

    public static void text(GuiGraphics context, Font renderer, String text, int x, int y, int color) {
        context.drawString(renderer, text, x, y, color, true);
    }
}
