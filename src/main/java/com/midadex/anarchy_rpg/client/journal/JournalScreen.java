/*
 * Shows a read-only snapshot of the journal payload in a centred panel with a title, a row of page
 * tabs, an optional row of field-guide buttons, a scrolling page strip and a footer. init works
 * out the panel geometry, adds the buttons for the open tab, then calls layOut. layOut runs that
 * page's builder, and each builder passes components through add, which wraps them into Line
 * records with page-relative y offsets and returns the next y. render draws only the lines that
 * fall in the strip, shifted by scroll and clipped by a scissor, and paints a scrollbar when the
 * content overflows. Switching tab and receiving a new payload both go through rebuildWidgets, so
 * geometry, buttons and lines are always rebuilt together.
 */
package com.midadex.anarchy_rpg.client.journal;

import com.midadex.anarchy_rpg.client.conversation.ConversationScreen;
import com.midadex.anarchy_rpg.client.fieldguide.FieldGuideClient;
import com.midadex.anarchy_rpg.fieldguide.GuideCategory;
import com.midadex.anarchy_rpg.journal.JournalLog;
import com.midadex.anarchy_rpg.journal.net.JournalActionPayload;
import com.midadex.anarchy_rpg.journal.net.JournalPayload;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * The journal screen: three pages — what the player has been told, their
 * companion, and how the guilds stand and relate to each other. Everything is
 * read from the {@link JournalPayload}; the only button that writes back is
 * *Release*, and it goes through a confirmation first.
 */
public final class JournalScreen extends Screen {
    private static final String NS = "anarchy_rpg";
    private static final ResourceLocation PANEL =
            ResourceLocation.withDefaultNamespace("popup/background");

    private static final int PADDING = 14;
    private static final int GAP = 6;
    private static final int BLOCK_GAP = 10;
    private static final int BUTTON_HEIGHT = 20;
    private static final int LINE_HEIGHT = 10;
    private static final int MAX_PANEL_WIDTH = 320;
    private static final int MAX_PANEL_HEIGHT = 284;
    private static final int SCROLL_STEP = 12;
    private static final int WHITE = 0xFFFFFF;
    private static final int GRAY = 0xAAAAAA;

    private enum Tab {
        RUMORS,
        COMPANION,
        GUILDS;

        Component label() {
            return Component.translatable("journal." + NS + ".tab." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Static, so the page last chosen outlives this screen instance and every newly opened journal
     * starts on it.
     */
    private static Tab lastTab = Tab.RUMORS;

    private JournalPayload journal;
    private Tab tab = lastTab;
    /**
     * Pixel offset into the page content, kept within 0..maxScroll() by init and mouseScrolled.
     */
    private int scroll;

    /** Pre-wrapped page content, rebuilt whenever the width or tab changes. */
    private final List<Line> lines = new ArrayList<>();
    /**
     * Height in pixels of the wrapped page, taken from the y the page builder returns.
     */
    private int contentHeight;

    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    /** The scrollable strip between the tab buttons and the footer. */
    private int pageTop;
    private int pageBottom;

    /**
     * x is an indent from the content's left edge, and y is measured from the top of the page
     * before scrolling.
     */
    private record Line(FormattedCharSequence text, int x, int y, int color) {}

    public JournalScreen(JournalPayload journal) {
        super(Component.translatable("journal." + NS + ".title"));
        this.journal = journal;
        JournalHint.onJournalOpened();
    }

    /** A refreshed snapshot replaces the old one and keeps the open tab. */
    void update(JournalPayload journal) {
        this.journal = journal;
        // rebuildWidgets reruns init, so the new payload is wrapped again while tab and scroll are
        // kept; init re-clamps scroll in case the new content is shorter.
        rebuildWidgets();
    }

    @Override
    protected void init() {
        // The panel shrinks to leave 8 pixels on each side in small windows; a 300-pixel-wide
        // window gives a 284-pixel panel with its left edge at 8.
        panelWidth = Math.min(MAX_PANEL_WIDTH, width - 16);
        panelHeight = Math.min(MAX_PANEL_HEIGHT, height - 16);
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;

        int contentLeft = panelLeft + PADDING;
        int contentWidth = panelWidth - 2 * PADDING;

        // The three pages.
        int tabsTop = panelTop + PADDING + LINE_HEIGHT + GAP;
        Tab[] tabs = Tab.values();
        // With the full 320-pixel panel the content width is 292, so each tab is (292 - 12) / 3 =
        // 93 pixels; integer division can leave a pixel or two unused at the right.
        int tabWidth = (contentWidth - GAP * (tabs.length - 1)) / tabs.length;
        for (int i = 0; i < tabs.length; i++) {
            Tab each = tabs[i];
            Button button = Button.builder(each.label(), b -> select(each))
                    .bounds(contentLeft + i * (tabWidth + GAP), tabsTop, tabWidth, BUTTON_HEIGHT)
                    .build();
            // The open page's button is disabled so it reads as the current one.
            button.active = each != tab;
            addRenderableWidget(button);
        }
        int pageTabsBottom = tabsTop + BUTTON_HEIGHT;

        // The field guide buttons sit on every page.
        if (FieldGuideClient.available()) {
            int guideTop = pageTabsBottom + 4;
            // Each button is half the content width, so two categories fill the row side by side.
            int guideWidth = (contentWidth - GAP) / 2;
            int x = contentLeft;
            for (GuideCategory category : GuideCategory.values()) {
                addRenderableWidget(Button.builder(
                                Component.translatable("guide." + NS + ".tab." + category.key()),
                                b -> FieldGuideClient.open(category))
                        .bounds(x, guideTop, guideWidth, BUTTON_HEIGHT)
                        .build());
                x += guideWidth + GAP;
            }
            // The page strip then starts below the guide row instead of below the tabs.
            pageTabsBottom = guideTop + BUTTON_HEIGHT;
        }

        // The footer holds *Done* and, on the companion page when there is a companion, *Release*.
        int footerTop = panelTop + panelHeight - PADDING - BUTTON_HEIGHT;
        boolean release = tab == Tab.COMPANION && journal.companion() != null;
        // With Release shown, the two footer buttons split the width evenly; otherwise Done is at
        // most 150 pixels wide and centred on the screen, which is also the panel's centre.
        int footerWidth = release ? (contentWidth - GAP) / 2 : Math.min(150, contentWidth);
        if (release) {
            addRenderableWidget(Button.builder(
                            Component.translatable("journal." + NS + ".release"), b -> confirmRelease())
                    .bounds(contentLeft, footerTop, footerWidth, BUTTON_HEIGHT)
                    .build());
            addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                    .bounds(contentLeft + footerWidth + GAP, footerTop, footerWidth, BUTTON_HEIGHT)
                    .build());
        } else {
            addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                    .bounds((width - footerWidth) / 2, footerTop, footerWidth, BUTTON_HEIGHT)
                    .build());
        }

        pageTop = pageTabsBottom + BLOCK_GAP;
        pageBottom = footerTop - BLOCK_GAP;

        layOut(contentWidth);
        // Scroll is clamped after layout because a resize or a new payload can change both the
        // content height and the strip height.
        scroll = Mth.clamp(scroll, 0, maxScroll());
    }

    private void select(Tab tab) {
        this.tab = tab;
        lastTab = tab;
        // A new page always opens at its top.
        scroll = 0;
        rebuildWidgets();
    }

    /** Asks for confirmation before releasing the companion. */
    private void confirmRelease() {
        JournalPayload.Companion companion = journal.companion();
        if (companion == null || minecraft == null) {
            return;
        }
        // The confirmation replaces this screen, and its callback puts this same instance back, so
        // setScreen runs init again and the tab and scroll are kept.
        minecraft.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                // Only a confirmed choice sends the release action; the server decides what
                // follows.
                NetworkManager.sendToServer(new JournalActionPayload(
                        JournalActionPayload.Action.RELEASE_COMPANION));
            }
            // Either way the journal is shown again.
            minecraft.setScreen(this);
        }, Component.translatable("journal." + NS + ".release.title", companion.name()),
                Component.translatable("journal." + NS + ".release.body", companion.name())));
    }

    /** Wraps the open page to the panel's width; called on resize and reload. */
    private void layOut(int width) {
        lines.clear();
        // Each page builder starts at y = 0 and returns the y just past its last line, which
        // becomes the content height.
        int y = switch (tab) {
            case RUMORS -> rumorsPage(width);
            case COMPANION -> companionPage(width);
            case GUILDS -> guildsPage(width);
        };
        contentHeight = Math.max(0, y);
    }

    // ----- The pages ---------------------------------------------------------

    private int rumorsPage(int width) {
        int y = 0;
        if (journal.entries().isEmpty()) {
            return add(Component.translatable("journal." + NS + ".rumors.empty"), width, 0, y, GRAY);
        }
        for (JournalPayload.Entry entry : journal.entries()) {
            // The header joins the entry's kind, how long ago it happened and who told it with
            // middle dots, then adds the guild's coloured name when there is one.
            MutableComponent header = Component.translatable("journal." + NS + ".kind."
                            + entry.kind().name().toLowerCase(Locale.ROOT)).append(" · ")
                    .append(when(entry.day())).append(" · ").append(entry.teller());
            if (entry.guild() != null) {
                header.append(", ").append(guildName(entry.guild()));
            }
            y = add(header, width, 0, y, GRAY);

            // Rumours are wrapped in quotation marks, while every other kind is set in italics on
            // a copy so the payload's component is left unstyled.
            Component line = entry.kind() == JournalLog.Kind.RUMOR
                    ? Component.literal("“").append(entry.line()).append("”")
                    : entry.line().copy().withStyle(ChatFormatting.ITALIC);
            // The body is indented by GAP and narrowed by the same amount so it stays inside the
            // panel; BLOCK_GAP separates entries.
            y = add(line, width - GAP, GAP, y, WHITE) + BLOCK_GAP;
        }
        // Drops the gap after the last entry: two entries with a one-line header and a one-line
        // body each reach y = 60, and 50 is returned.
        return y - BLOCK_GAP;
    }

    private int companionPage(int width) {
        JournalPayload.Companion companion = journal.companion();
        if (companion == null) {
            return add(Component.translatable("journal." + NS + ".companion.none"), width, 0, 0, GRAY);
        }
        // The name is white, and the status and optional location lines are gray below it.
        int y = add(companion.name(), width, 0, 0, WHITE);
        y = add(companion.status(), width, 0, y, GRAY);
        if (companion.where() != null) {
            y = add(companion.where(), width, 0, y, GRAY);
        }
        y += BLOCK_GAP;
        return add(Component.translatable("journal." + NS + ".companion.release_hint"),
                width, 0, y, GRAY);
    }

    private int guildsPage(int width) {
        int y = 0;
        List<JournalPayload.Guild> guilds = journal.guilds();
        y = add(Component.translatable("journal." + NS + ".guilds.standing").withStyle(ChatFormatting.UNDERLINE),
                width, 0, y, WHITE);
        for (JournalPayload.Guild guild : guilds) {
            Component disposition = Component.translatable("disposition." + NS + "."
                    + guild.disposition().name().toLowerCase(Locale.ROOT));
            y = add(Component.translatable("journal." + NS + ".guilds.standing_line",
                            guildName(guild), disposition, guild.standing()),
                    width, GAP, y, WHITE);
        }

        y += BLOCK_GAP;
        y = add(Component.translatable("journal." + NS + ".guilds.between").withStyle(ChatFormatting.UNDERLINE),
                width, 0, y, WHITE);
        // first and second are positions in the guild list shown above, so both names are looked
        // up from that same list.
        for (JournalPayload.Relation relation : journal.relations()) {
            if (relation.first() >= guilds.size() || relation.second() >= guilds.size()) {
                continue; // Skip indices outside the guild list.
            }
            Component kind = Component.translatable("relation." + NS + "."
                    + relation.relation().name().toLowerCase(Locale.ROOT));
            y = add(Component.translatable("journal." + NS + ".guilds.relation_line",
                            guildName(guilds.get(relation.first())),
                            guildName(guilds.get(relation.second())), kind),
                    width, GAP, y, WHITE);
        }
        return y;
    }

    /** A guild's name, lifted onto a readable brightness of its own colour. */
    private Component guildName(JournalPayload.Guild guild) {
        return guild.name().copy().withColor(
                ConversationScreen.readableOnDark(guild.flagColor().getTextColor()));
    }

    /** "today", "yesterday", or "N days ago" for a game-day stamp. */
    private Component when(long day) {
        // Any stamp on or after the payload's current day counts as today; with today at 12, day 9
        // gives "3 days ago".
        long ago = journal.today() - day;
        if (ago <= 0) {
            return Component.translatable("journal." + NS + ".today");
        }
        if (ago == 1) {
            return Component.translatable("journal." + NS + ".yesterday");
        }
        return Component.translatable("journal." + NS + ".days_ago", ago);
    }

    /** Wraps {@code text} to {@code width}, records the lines, and returns the next y. */
    private int add(Component text, int width, int x, int y, int color) {
        // The wrap width never drops below 20 pixels, so tiny windows still produce lines, and
        // each wrapped line advances y by LINE_HEIGHT.
        for (FormattedCharSequence line : font.split(text, Math.max(20, width))) {
            lines.add(new Line(line, x, y, color));
            y += LINE_HEIGHT;
        }
        return y;
    }

    private int maxScroll() {
        // This is how far the content overflows the strip; for example, 300 pixels of content in a
        // 200-pixel strip can scroll by 100.
        return Math.max(0, contentHeight - (pageBottom - pageTop));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling the wheel up (positive amount) lowers the offset, and one notch of 1.0 moves
        // 12 pixels; returning true consumes the event.
        scroll = Mth.clamp(scroll - (int) Math.round(verticalAmount * SCROLL_STEP), 0, maxScroll());
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The key that opens the journal also closes it.
        if (JournalClient.OPEN.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderBackground(GuiGraphics context, int mouseX, int mouseY, float delta) {
        super.renderBackground(context, mouseX, mouseY, delta);
        // The panel sprite goes over the default background, so the widgets and text drawn in
        // render sit on top of it.
        context.blitSprite(PANEL, panelLeft, panelTop, panelWidth, panelHeight);
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        super.render(context, mouseX, mouseY, delta);
        // The title sits one line plus GAP above the tab row, matching tabsTop in init.
        context.drawCenteredString(font, title, width / 2, panelTop + PADDING, WHITE);

        int left = panelLeft + PADDING;
        int right = panelLeft + panelWidth - PADDING;
        context.enableScissor(left, pageTop, right + 4, pageBottom);
        for (Line line : lines) {
            int y = pageTop + line.y() - scroll;
            // Lines entirely outside the strip are skipped, and lines that are only partly outside
            // are trimmed by the scissor.
            if (y + LINE_HEIGHT < pageTop || y > pageBottom) {
                continue;
            }
            context.drawString(font, line.text(), left + line.x(), y, line.color());
        }
        context.disableScissor();

        int max = maxScroll();
        if (max > 0) {
            int track = pageBottom - pageTop;
            // The thumb's share of the track is track / (track + max), with a minimum of 12
            // pixels: with a 200-pixel track and max 100 it is 133 pixels, and at scroll 100 its
            // top is 67 pixels down, so it ends at pageBottom.
            int thumb = Math.max(12, track * track / (track + max));
            int thumbTop = pageTop + (track - thumb) * scroll / max;
            context.fill(right + 2, pageTop, right + 4, pageBottom, 0x40FFFFFF);
            context.fill(right + 2, thumbTop, right + 4, thumbTop + thumb, 0xC0FFFFFF);
        }
    }
}
