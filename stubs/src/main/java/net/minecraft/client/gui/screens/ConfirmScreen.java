// Stand-in for Minecraft's ConfirmScreen: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    private final BooleanConsumer callback;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Yes"), b -> callback.accept(true))
                .bounds(width / 2 - 155, height / 6 + 96, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("No"), b -> callback.accept(false))
                .bounds(width / 2 + 5, height / 6 + 96, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 70, 0xFFFFFF);
        for (var line : font.split(message, width - 50)) {
            // Every wrapped line is drawn at the same y of 90, while Minecraft spaces the message
            // lines apart.
            graphics.drawCenteredString(font, line, width / 2, 90, 0xFFFFFF);
        }
    }
}
