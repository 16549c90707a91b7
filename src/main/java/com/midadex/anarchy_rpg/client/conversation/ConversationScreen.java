package com.midadex.anarchy_rpg.client.conversation;

import com.midadex.anarchy_rpg.conversation.ConversationOption;
import com.midadex.anarchy_rpg.conversation.net.ConversationActionPayload;
import com.midadex.anarchy_rpg.conversation.net.OpenConversationPayload;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.FormattedCharSequence;

/**
 * The conversation panel: who is speaking and how they feel about you, what they say, and the
 * choices — all on one centred column.
 *
 * <p>Layout is measured, not assumed — the column is as wide as its longest line, capped at
 * {@value #MAX_CONTENT_WIDTH} with longer lines wrapping inside it, and when there are more choices
 * than rows fit the panel they flow into up to {@value #MAX_COLUMNS} columns.
 */
public final class ConversationScreen extends Screen {
    /** Vanilla's popup frame sprite. */
    private static final ResourceLocation PANEL = ResourceLocation.withDefaultNamespace("popup/background");

    private static final int PADDING = 18;
    private static final int BLOCK_GAP = 12;
    private static final int BUTTON_GAP = 6;
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    /** One body line, as drawn, and the gap closing the header onto it. */
    private static final int LINE_HEIGHT = 10;
    private static final int HEADER_LINE_GAP = 2;
    /** Floor: a one-word greeting still gets a panel rather than a hairline. */
    private static final int MIN_CONTENT_WIDTH = BUTTON_WIDTH;
    /** Narrower than {@link #BUTTON_WIDTH} so several choices sit side by side. */
    private static final int COLUMN_BUTTON_WIDTH = 150;
    /** Choices flow into at most this many columns. */
    private static final int MAX_COLUMNS = 3;
    private static final int DEFAULT_WAIT_HOURS = 6;
    /** Past this the text wraps. */
    private static final int MAX_CONTENT_WIDTH = 260;
    private static final int WHITE = 0xFFFFFF;
    private static final int GRAY = 0xAAAAAA;

    private final OpenConversationPayload conversation;
    /**
     * Set once the close was decided elsewhere — by the server or by a newer conversation replacing
     * this one — so {@link #removed} sends no {@link ConversationActionPayload#leave}.
     */
    private boolean closedByServer;
    /** Measured in {@link #init}; drawn every frame from here. */
    private final List<Line> lines = new ArrayList<>();
    /** The panel rectangle the content was measured into, so {@link #renderBackground} needs no maths. */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;

    /** One measured line, positioned relative to the top of the content area. */
    private record Line(FormattedCharSequence text, int y, int color) {
    }

    public ConversationScreen(final OpenConversationPayload conversation) {
        super(conversation.npcName());
        this.conversation = conversation;
    }

    public int npcId() {
        return conversation.npcId();
    }

    @Override
    protected void init() {
        final Component name = conversation.npcName();
        // With no faction name there is no faction line. The flag colour is lifted so dark colours
        // stay readable.
        final Component faction = conversation.factionName() == null
                ? null
                : conversation.factionName().copy()
                .withColor(readableOnDark(conversation.flagColor().getTextColor()));
        final Component standing = Component.translatable(
                "disposition.anarchy_rpg." + conversation.standing().name().toLowerCase(Locale.ROOT));
        final Component greeting = Component.literal("\u201c").append(conversation.greeting()).append("\u201d");
        final Component gossip = conversation.heardAboutYou();

        // Measure the text first, then lay the widgets out against the panel that results.
        int contentWidth = Math.max(font.width(name), faction == null ? 0 : font.width(faction));
        contentWidth = Math.max(contentWidth, font.width(greeting));

        // Floored at MIN_CONTENT_WIDTH, so on a very narrow screen the panel can be wider than the
        // screen. A width of 300 gives 300 − 36 − 8 = 256.
        final int maxContent = Math.max(MIN_CONTENT_WIDTH, this.width - PADDING * 2 - 8);
        // The width is clamped between the floor and the cap. Content 120 px wide becomes 200;
        // content 300 px wide becomes 256 on a 300-wide screen.
        final int textWidth = Math.min(Math.max(contentWidth, MIN_CONTENT_WIDTH), Math.min(MAX_CONTENT_WIDTH, maxContent));

        // init runs again on every resize, so the old lines are cleared rather than appended to.
        this.lines.clear();
        int y = 0;
        y = addWrapped(name, textWidth, y, WHITE, HEADER_LINE_GAP);

        if (faction != null) {
            y = addWrapped(faction, textWidth, y, WHITE, HEADER_LINE_GAP);
        }

        // The standing line ends the header. Its trailing gap is taken back so only BLOCK_GAP
        // separates the header from the greeting.
        y = addWrapped(standing, textWidth, y, GRAY, HEADER_LINE_GAP) - HEADER_LINE_GAP;
        y += BLOCK_GAP;
        y = addWrapped(greeting, textWidth, y, WHITE, 0);

        if (gossip != null) {
            y += BLOCK_GAP;
            y = addWrapped(gossip.copy().withStyle(ChatFormatting.ITALIC), textWidth, y, GRAY, 0);
        }

        final int textHeight = y;
        // The +1 is the Goodbye button, which is always added last.
        int choiceCount = this.conversation.options().size() + 1;

        // Each STAY choice also gets a wait slider, which takes a cell of its own.
        for (final OpenConversationPayload.Entry entry : this.conversation.options()) {
            if (entry.option() == ConversationOption.STAY) {
                choiceCount++;
            }
        }

        // Fit the choices into the height left over, wrapping into columns rather than running off the
        // bottom.
        final int rowsAvailable = Math.max(1, (this.height - 8 - PADDING * 2 - textHeight - BLOCK_GAP + BUTTON_GAP) / (BUTTON_HEIGHT + BUTTON_GAP));
        // Ceiling division: 7 cells over 5 rows gives 2 columns. At the MAX_COLUMNS cap, rows
        // grows past rowsAvailable.
        final int columns = Math.min(MAX_COLUMNS, Math.max(1, (choiceCount + rowsAvailable - 1) / rowsAvailable));
        // The width is shrunk to fit maxContent. With 2 columns and maxContent 256 it is (256 − 6)
        // / 2 = 125, not 150.
        final int buttonWidth = Math.min(columns == 1 ? BUTTON_WIDTH : COLUMN_BUTTON_WIDTH,
                (maxContent - BUTTON_GAP * (columns - 1)) / columns);
        final int choicesWidth = columns * buttonWidth + BUTTON_GAP * (columns - 1);
        // Ceiling division: 7 cells in 2 columns gives 4 rows.
        final int rows = (choiceCount + columns - 1) / columns;
        final int choicesHeight = rows * BUTTON_HEIGHT + BUTTON_GAP * (rows - 1);

        final int contentHeight = textHeight + BLOCK_GAP + choicesHeight;
        this.panelWidth = Math.max(textWidth, choicesWidth) + PADDING * 2;
        this.panelHeight = contentHeight + PADDING * 2;
        this.panelLeft = (this.width - this.panelWidth) / 2;
        // The top is held at least 4 px down. The left is not clamped.
        this.panelTop = Math.max(4, (this.height - this.panelHeight) / 2);

        // The choices are centred on the screen on their own, not against the text width.
        final int left = (this.width - choicesWidth) / 2;
        final int startY = this.panelTop + PADDING + textHeight + BLOCK_GAP;
        // A one-element array, because the lambda cannot reassign a local counter.
        final int[] cell = {0};

        // Places widgets left to right, row by row.
        final Consumer<AbstractWidget> place = widget -> {
            final int column = cell[0] % columns;
            final int row = cell[0] / columns;

            // Cell 4 in 2 columns lands at column 0, row 2.
            widget.setPosition(left + column * (buttonWidth + BUTTON_GAP),
                    startY + row * (BUTTON_HEIGHT + BUTTON_GAP));
            widget.setWidth(buttonWidth);
            this.addRenderableWidget(widget);
            cell[0]++;
        };

        for (final OpenConversationPayload.Entry choice : this.conversation.options()) {
            // With no custom label, the option's own label is used. The argument is read at click
            // time, so STAY sends the slider's current hours.
            final Button.Builder builder = Button.builder(choice.label() != null ? choice.label() : choice.option().label(),
                            clicked -> NetworkManager.sendToServer(new ConversationActionPayload(this.npcId(), choice.option(), argumentFor(choice.option()))))
                    .bounds(0, 0, buttonWidth, BUTTON_HEIGHT);

            if (choice.reason() != null) {
                builder.tooltip(Tooltip.create(choice.reason()));
            }

            final Button built = builder.build();
            // A disabled choice is still shown, along with its reason tooltip.
            built.active = choice.enabled();
            place.accept(built);

            // The wait slider sits right after the choice it drives.
            if (choice.option() == ConversationOption.STAY) {
                // The slider starts from waitHours, so a resize that rebuilds it keeps the chosen
                // hours.
                final WaitSlider slider = new WaitSlider(buttonWidth, waitHours, hours -> this.waitHours = hours);
                slider.active = choice.enabled();
                place.accept(slider);
            }
        }

        // Goodbye closes through onClose, and removed() then sends the leave.
        place.accept(Button.builder(Component.translatable("conversation.anarchy_rpg.goodbye"), clicked -> this.onClose())
                .bounds(0, 0, buttonWidth, BUTTON_HEIGHT)
                .build());
    }

    /**
     * The argument sent with a choice: the slider's current wait for STAY, otherwise 0.
     */
    private int argumentFor(final ConversationOption option) {
        return option == ConversationOption.STAY ? waitHours : 0;
    }

    /**
     * This is set before init runs because field initialisers complete before the constructor
     * body.
     */
    private int waitHours = DEFAULT_WAIT_HOURS;

    /** A slider for "wait X hours", in hours. */
    private static final class WaitSlider extends AbstractSliderButton {
        /** Hours run from one through twenty-four. */
        private static final int SPAN = 23;

        private final IntConsumer onChange;

        WaitSlider(final int width, final int hours, final IntConsumer onChange) {
            // Hours are mapped to a 0..1 slider value. The default of 6 gives 5/23 ≈ 0.217.
            super(0, 0, width, BUTTON_HEIGHT, Component.empty(), (hours - 1) / (double) SPAN);
            this.onChange = onChange;
            updateMessage();
        }

        private int hours() {
            // Value 0..1 maps to 1..24 hours. For example, 0.5 gives 1 + round(11.5) = 13.
            return 1 + (int) Math.round(this.value * SPAN);
        }

        @Override
        protected void updateMessage() {
            final int hours = hours();
            setMessage(Component.translatable(
                    "conversation.anarchy_rpg" + (hours == 1 ? ".wait_hour" : ".wait_hours"),
                    hours));
        }

        @Override
        protected void applyValue() {
            // The value is snapped back to the whole hour, so the handle rests on the hour it
            // reports.
            this.value = (hours() - 1) / (double) SPAN;
            this.onChange.accept(hours());
        }
    }

    /**
     * Measures one block of text (wrapping it at {@code width}) and appends its lines below the ones
     * already measured, returning the next free y. Lines are measured relative to the start of the
     * content area.
     */
    private int addWrapped(final Component text, final int width, int y, final int color, final int gapAfter) {
        for (final FormattedCharSequence line : this.font.split(text, width)) {
            this.lines.add(new Line(line, y, color));
            y += LINE_HEIGHT;
        }

        // gapAfter is added once after the whole block, not after each line.
        return y + gapAfter;
    }

    /**
     * Draws the standard background, then the panel frame over it.
     */
    @Override
    public void renderBackground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // super.render calls this before the widgets, so the frame sits under the buttons and over
        // the dimmed world.
        guiGraphics.blitSprite(PANEL, this.panelLeft, this.panelTop, this.panelWidth, this.panelHeight);
    }

    @Override
    public void render(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        // The lines are drawn after super.render, so they sit on top of the panel.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        final int centerX = this.width / 2;
        final int top = this.panelTop + PADDING;

        for (final Line line : this.lines) {
            // Each line is centred on the screen and offset from the panel top plus padding.
            guiGraphics.drawCenteredString(this.font, line.text(), centerX, top + line.y(), line.color());
        }
    }

    /**
     * Lifts dark colours halfway toward white so they stay readable on a dark panel. Returns
     * {@code 0xRRGGBB}.
     */
    public static int readableOnDark(final int rgb) {
        final int r = FastColor.ARGB32.red(rgb);
        final int g = FastColor.ARGB32.green(rgb);
        final int b = FastColor.ARGB32.blue(rgb);
        // This uses Rec. 601 luma weights, giving 0..1. Pure blue 0x0000FF scores 0.114 and is
        // lifted to 0x7F7FFF.
        final double brightness = (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;

        if (brightness >= 0.4) {
            // Alpha is stripped so a bright input comes back as 0xRRGGBB.
            return rgb & 0xFFFFFF;
        }

        final double lift = 0.5;

        return FastColor.ARGB32.color(0xFF,
                (int) (r + (255 - r) * lift),
                (int) (g + (255 - g) * lift),
                (int) (b + (255 - b) * lift)) & 0xFFFFFF;
    }

    /**
     * Invoked when the server closes the conversation: the menu behind this screen is already
     * closed, so no leave message is sent back.
     */
    public void closeFromServer() {
        this.closedByServer = true;
        // The flag must be set before onClose, because onClose leads to removed(), which checks
        // it.
        onClose();
    }

    /**
     * Marks this screen as replaced by a newer conversation session so its disposal does not
     * emit a stale leave message.
     */
    void markSuperseded() {
        // This does not close the screen; the newer conversation's setScreen removes it.
        this.closedByServer = true;
    }

    @Override
    public void removed() {
        // Any close path other than the server or a replacement reaches here, including Goodbye
        // and Escape.
        if (!this.closedByServer) {
            // Tell the server the player left the conversation.
            NetworkManager.sendToServer(ConversationActionPayload.leave(this.npcId()));
        }

        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the conversation is open.
        return false;
    }
}
