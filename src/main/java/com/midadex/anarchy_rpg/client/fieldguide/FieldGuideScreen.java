/*
 * Shows a two-pane field guide that lists the subjects of one category and details the selected
 * one, revealing more as the player's knowledge of a subject grows. The payload and the current
 * tab go through GuideCatalogue.build into chapters. rebuildCatalogue then picks a selected page,
 * preferring the one holding the static lastSelected subject. init computes every pixel bound and
 * creates the widgets, then calls layOutList and layOutDetail, which flatten the chapters into
 * rows and pre-wrapped lines. The render methods only draw those cached rows and lines, shifted by
 * listScroll and detailScroll. The static lastTab and lastSelected outlive each screen instance,
 * so a reopened guide resumes where it left off.
 */
package com.midadex.anarchy_rpg.client.fieldguide;

import com.midadex.anarchy_rpg.client.journal.JournalClient;
import com.midadex.anarchy_rpg.fieldguide.GuideCategory;
import com.midadex.anarchy_rpg.fieldguide.GuideKnowledge;
import com.midadex.anarchy_rpg.fieldguide.GuideSubjects;
import com.midadex.anarchy_rpg.fieldguide.SubjectKey;
import com.midadex.anarchy_rpg.fieldguide.net.FieldGuidePayload;
import com.midadex.anarchy_rpg.journal.net.JournalRequestPayload;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

import org.jetbrains.annotations.Nullable;

/**
 * The field guide: a two-pane browser. Tabs along the top switch between categories;
 * selecting a subject in the list builds its {@link GuideCatalogue} page — a draggable
 * {@link EntityPreview 3D actor} for bosses, an icon plate for the other categories.
 *
 * <p>What a page shows depends on what the player knows: unknown subjects are listed but
 * blank, a sighting unlocks the <b>location</b> section, and a conquest unlocks the full
 * <b>mechanics</b>, rewards and tips.
 */
public final class FieldGuideScreen extends Screen {
    /**
     * Namespace segment placed inside every translation key this screen builds, such as
     * "guide.<NS>.title".
     */
    private static final String NS = "anarchy_rpg";

    /**
     * Sprite stretched over the whole panel rectangle in renderBackground.
     */
    private static final ResourceLocation PANEL = ResourceLocation.withDefaultNamespace("popup/background");

    /**
     * Spacing in GUI pixels; ROW_HEIGHT is the pitch of list rows used by rowAt and maxListScroll,
     * while LINE_HEIGHT is the pitch of wrapped detail lines used by add.
     */
    private static final int PADDING = 12;
    private static final int GAP = 6;
    private static final int BUTTON_HEIGHT = 20;
    private static final int SEARCH_HEIGHT = 16;
    private static final int LINE_HEIGHT = 10;
    private static final int ROW_HEIGHT = 11;
    private static final int SECTION_GAP = 8;

    /**
     * Upper bounds on the panel; init also shrinks the panel to the screen size minus an 8 px
     * margin on each side.
     */
    private static final int MAX_PANEL_WIDTH = 460;
    private static final int MAX_PANEL_HEIGHT = 300;

    /**
     * SCROLL_STEP is pixels moved per wheel notch; ICON_BOX is both the height and the width of
     * the icon plate used on non-boss tabs.
     */
    private static final int SCROLL_STEP = 12;
    private static final int ICON_BOX = 36;

    /**
     * Plain RGB text colours stored into Row and Line records and passed to drawString.
     */
    private static final int WHITE = 0xFFFFFF;
    private static final int GRAY = 0xAAAAAA;
    private static final int DARK_GRAY = 0x777777;

    /** The category last shown. */
    private static GuideCategory lastTab = GuideCategory.BOSS;

    /** The subject to resume on when the guide opens. */
    private static @Nullable SubjectKey lastSelected;

    /**
     * Current knowledge snapshot; replaced wholesale by update, and read by every knowledge check.
     */
    private FieldGuidePayload guide;
    private GuideCategory tab;
    /**
     * Chapters for the current tab; empty only until the constructor's rebuildCatalogue runs.
     */
    private List<GuideCatalogue.Chapter> chapters = List.of();
    /**
     * Page shown in the detail pane; stays null when the catalogue for this tab has no pages at
     * all.
     */
    private GuideCatalogue.@Nullable Page selected;
    /**
     * Search text, kept in a field so that init can write it back into the fresh EditBox each time
     * widgets are rebuilt.
     */
    private String query = "";

    /**
     * Holds the 3D actor; layOutDetail swaps what it shows, stats reads its entity, and removed
     * clears it.
     */
    private final EntityPreview preview = new EntityPreview();

    /**
     * Caches rebuilt from scratch by layOutList and layOutDetail; the render path only reads them.
     */
    private final List<Row> rows = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();

    /**
     * Scroll offsets are in pixels, and detailHeight is the y just below the last detail line.
     * dragging is set by a click over the preview and cleared on any release.
     */
    private int listScroll;
    private int detailScroll;
    private int detailHeight;
    private boolean dragging;

    /**
     * Pixel bounds filled in by init; they stay zero until init runs, so the layout methods are
     * only called after it.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int listLeft;
    private int listTop;
    private int listRight;
    private int listBottom;
    private int detailLeft;
    private int detailRight;
    private int previewTop;
    private int previewBottom;
    private int textTop;
    private int textBottom;

    /** One visual row of the subject list: a chapter header when {@code page} is null. */
    private record Row(Component text, GuideCatalogue.@Nullable Page page, int color) {
    }

    /** One pre-wrapped line of the detail column, addressable independently of scroll. */
    private record Line(FormattedCharSequence text, int x, int y, int color) {
    }

    /**
     * Only the catalogue is built here, since list and detail layout need the font and bounds that
     * init supplies later.
     */
    public FieldGuideScreen(FieldGuidePayload guide, GuideCategory tab) {
        super(Component.translatable("guide." + NS + ".title"));
        this.guide = guide;
        this.tab = tab;
        lastTab = tab;
        rebuildCatalogue();
    }

    /** Applies a freshly received payload: knowledge changed, so everything re-projects. */
    void update(FieldGuidePayload guide) {
        // The selection is re-resolved from lastSelected, so the open page survives a payload
        // refresh as long as its subject is still listed.
        this.guide = guide;
        rebuildCatalogue();
        // rebuildWidgets re-runs init, which re-projects both panes and clamps the scroll offsets
        // against the new content.
        rebuildWidgets();
    }

    /**
     * Picks the page holding lastSelected, falling back to the very first page. If several pages
     * contain that subject, the last one in catalogue order wins, because the loop keeps
     * overwriting. The selection is null when no chapter has pages.
     */
    private void rebuildCatalogue() {
        this.chapters = GuideCatalogue.build(this.guide, this.tab);
        this.selected = null;
        GuideCatalogue.Page first = null;
        for (GuideCatalogue.Chapter chapter : this.chapters) {
            for (GuideCatalogue.Page page : chapter.pages()) {
                if (first == null) {
                    first = page;
                }
                if (lastSelected != null && page.subjects().contains(lastSelected)) {
                    this.selected = page;
                }
            }
        }
        if (this.selected == null) {
            this.selected = first;
        }
    }

    /**
     * Example at a 480 px wide screen: panelWidth is min(460, 464), so 460, and panelLeft is 10.
     * contentWidth is 436, so backWidth is min(80, 109), giving 80. tabWidth is (436 - 80 - 12) /
     * 2, giving 172. listRight is contentLeft + max(110, 156), and detailLeft sits 10 px right of
     * that.
     */
    @Override
    protected void init() {
        this.panelWidth = Math.min(MAX_PANEL_WIDTH, this.width - 8 * 2);
        this.panelHeight = Math.min(MAX_PANEL_HEIGHT, this.height - 8 * 2);
        this.panelLeft = (this.width - this.panelWidth) / 2;
        this.panelTop = (this.height - this.panelHeight) / 2;

        int contentLeft = this.panelLeft + PADDING;
        int contentRight = this.panelLeft + this.panelWidth - PADDING;
        int contentWidth = contentRight - contentLeft;

        int tabsTop = this.panelTop + PADDING + LINE_HEIGHT + GAP;
        int backWidth = Math.min(80, contentWidth / 4);
        int tabWidth = (contentWidth - backWidth - GAP * 2) / 2;
        int x = contentLeft;
        for (GuideCategory category : GuideCategory.values()) {
            Button button = Button.builder(Component.translatable("guide." + NS + ".tab." + category.key()),
                    b -> select(category)).bounds(x, tabsTop, tabWidth, BUTTON_HEIGHT).build();
            // The button for the tab already shown is disabled, so it cannot be re-selected.
            button.active = category != this.tab;
            this.addRenderableWidget(button);
            x += tabWidth + GAP;
        }
        this.addRenderableWidget(Button.builder(Component.translatable("guide." + NS + ".back"),
                b -> backToJournal()).bounds(contentRight - backWidth, tabsTop, backWidth, BUTTON_HEIGHT).build());

        int footerTop = this.panelTop + this.panelHeight - PADDING - BUTTON_HEIGHT;
        // The Done button is centred on the screen, not on the content area, and is at most 150 px
        // wide.
        int doneWidth = Math.min(150, contentWidth);
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> this.onClose())
                .bounds((this.width - doneWidth) / 2, footerTop, doneWidth, BUTTON_HEIGHT).build());

        int bodyTop = tabsTop + BUTTON_HEIGHT + GAP + 2;
        int bodyBottom = footerTop - GAP;
        this.listLeft = contentLeft;
        // The list takes 36% of the content width but never less than 110 px; the detail pane gets
        // the rest.
        this.listRight = contentLeft + Math.max(110, (int) (contentWidth * 0.36f));
        this.detailLeft = this.listRight + GAP + 4;
        this.detailRight = contentRight;

        EditBox search = new EditBox(this.font, this.listLeft, bodyTop, this.listRight - this.listLeft, SEARCH_HEIGHT,
                Component.translatable("guide." + NS + ".search"));
        search.setHint(Component.translatable("guide." + NS + ".search").withStyle(ChatFormatting.DARK_GRAY));
        // The responder is installed only after this restore, so putting the old query back does
        // not reset listScroll on each rebuild.
        search.setValue(this.query);
        // Typing refilters the list and jumps it to the top; the detail pane and the selection are
        // left unchanged.
        search.setResponder(text -> {
            this.query = text;
            this.listScroll = 0;
            this.layOutList();
        });
        this.addRenderableWidget(search);
        this.listTop = bodyTop + SEARCH_HEIGHT + 4;
        this.listBottom = bodyBottom;

        boolean boss = this.tab == GuideCategory.BOSS;
        int detailHeightAll = bodyBottom - bodyTop;
        this.previewTop = bodyTop;
        // Boss pages get a preview of 45% of the body, capped at 120 px; a 200 px body gives 90.
        // Other tabs get a strip exactly ICON_BOX high.
        this.previewBottom = boss ? bodyTop + Math.min(120, detailHeightAll * 45 / 100) : bodyTop + ICON_BOX;
        this.textTop = this.previewBottom + GAP;
        this.textBottom = bodyBottom;

        this.layOutList();
        this.layOutDetail();
        // Clamping happens after both layouts so that offsets carried across a resize or a payload
        // update never exceed the new content.
        this.listScroll = Mth.clamp(this.listScroll, 0, this.maxListScroll());
        this.detailScroll = Mth.clamp(this.detailScroll, 0, this.maxDetailScroll());
    }

    /**
     * Switching tabs discards the search and both scroll positions. rebuildWidgets then re-runs
     * init, which also resizes the preview strip for the new tab.
     */
    private void select(GuideCategory category) {
        this.tab = category;
        lastTab = category;
        this.query = "";
        this.listScroll = 0;
        this.detailScroll = 0;
        this.rebuildCatalogue();
        this.rebuildWidgets();
    }

    /**
     * Recording the primary subject statically lets the next guide opened resume here. Only the
     * detail pane is relaid, because the list highlight is read from selected at render time.
     */
    private void choose(GuideCatalogue.Page page) {
        this.selected = page;
        lastSelected = page.primary();
        this.detailScroll = 0;
        this.layOutDetail();
    }

    /**
     * Asks the server for the journal only if it accepts that payload; otherwise the guide just
     * closes.
     */
    private void backToJournal() {
        if (NetworkManager.canServerReceive(JournalRequestPayload.ID)) {
            NetworkManager.sendToServer(JournalRequestPayload.INSTANCE);
        } else {
            this.onClose();
        }
    }

    // ---- list projection ----

    private void layOutList() {
        this.rows.clear();
        // Matching is case-insensitive and ignores surrounding spaces, so a query of only blanks
        // shows everything.
        String filter = this.query.trim().toLowerCase(Locale.ROOT);
        for (GuideCatalogue.Chapter chapter : this.chapters) {
            List<Row> pages = new ArrayList<>();
            for (GuideCatalogue.Page page : chapter.pages()) {
                GuideKnowledge knowledge = page.knowledge(this.guide);
                boolean known = knowledge != GuideKnowledge.UNKNOWN;
                Component name = known ? page.name() : Component.translatable("guide." + NS + ".unknown_name");
                // While a filter is active, unknown pages are dropped outright, so their
                // placeholder name can never match.
                if (!filter.isEmpty() && (!known || !name.getString().toLowerCase(Locale.ROOT).contains(filter))) {
                    continue;
                }
                pages.add(new Row(name, page, known ? WHITE : DARK_GRAY));
            }
            // A chapter header is only emitted when at least one of its pages survives the filter.
            if (pages.isEmpty()) {
                continue;
            }
            this.rows.add(new Row(chapter.title().copy().withStyle(ChatFormatting.UNDERLINE), null, GRAY));
            this.rows.addAll(pages);
        }
    }

    /**
     * Example: 30 rows at 11 px make 330 px, and a 200 px list allows 130 px of scroll.
     */
    private int maxListScroll() {
        return Math.max(0, this.rows.size() * ROW_HEIGHT - (this.listBottom - this.listTop));
    }

    /**
     * Returns header rows too, so callers check page(). Example: with listTop 60, scroll 22 and
     * mouseY 75, the index is (15 + 22) / 11, giving 3.
     */
    private @Nullable Row rowAt(double mouseX, double mouseY) {
        if (mouseX < this.listLeft || mouseX >= this.listRight || mouseY < this.listTop || mouseY >= this.listBottom) {
            return null;
        }
        int index = (int) ((mouseY - this.listTop + this.listScroll) / ROW_HEIGHT);
        return index >= 0 && index < this.rows.size() ? this.rows.get(index) : null;
    }

    // ---- detail projection ----

    private void layOutDetail() {
        // Line y values are relative to textTop, so scrolling never forces a relayout.
        this.lines.clear();
        // Six pixels are kept back so that wrapped text clears the scrollbar drawn at detailRight
        // - 2.
        int width = this.detailRight - this.detailLeft - 6;
        GuideCatalogue.Page page = this.selected;
        if (page == null) {
            // The preview is reset even with no page, so an actor from an earlier page is not left
            // on screen.
            this.preview.show(null, defaultPose());
            this.detailHeight = this.add(Component.translatable("guide." + NS + ".empty." + this.tab.key()),
                    width, 0, 0, GRAY);
            return;
        }

        GuideKnowledge known = page.knowledge(this.guide);
        GuideEntry entry = page.entry();

        GuideEntry.Preview pose = entry != null ? entry.preview().orElse(defaultPose()) : defaultPose();
        // The actor is only revealed once the subject has been sighted; an unknown boss shows the
        // placeholder drawn by renderPreview instead.
        EntityType<?> actor = known.atLeast(GuideKnowledge.SIGHTED) ? page.previewType().orElse(null) : null;
        // This must precede stats(), which reads the entity the preview now holds.
        this.preview.show(actor, pose);

        int y = 0;
        // Unknown subjects stop after a category-specific teaser; only bosses also get a
        // placeholder name, because other tabs already draw the name beside the icon.
        if (known == GuideKnowledge.UNKNOWN) {
            if (page.category() == GuideCategory.BOSS) {
                y = this.add(Component.translatable("guide." + NS + ".unknown_name"), width, 0, y, WHITE);
            }
            y = this.add(Component.translatable("guide." + NS + ".unknown." + page.category().key()),
                    width, 0, y + 2, GRAY);
            this.detailHeight = y;
            return;
        }

        if (page.category() == GuideCategory.BOSS) {
            y = this.add(page.name().copy().withStyle(ChatFormatting.BOLD), width, 0, y, WHITE);
            y = this.add(FieldGuideClient.knowledgeLabel(page.category(), known), width, 0, y, GRAY);
        }

        String base = entry != null ? entry.textKey() : null;
        // With no explicit lore key the entry's text key plus ".lore" is tried; with no entry, the
        // lore section is skipped.
        String loreKey = entry != null ? entry.loreKey().orElse(base + ".lore") : null;
        if (loreKey != null && I18n.exists(loreKey)) {
            y = this.heading("lore", width, y);
            y = this.add(Component.translatable(loreKey).withStyle(ChatFormatting.ITALIC), width - 4, 4, y, WHITE);
        }

        // Sections appear in a fixed order: location, stats, mechanics, then rewards and tips.
        // Each one appears only if its key or data exists.
        if (known.atLeast(GuideKnowledge.SIGHTED)) {
            List<Component> location = new ArrayList<>();
            if (base != null && I18n.exists(base + ".location")) {
                location.add(Component.translatable(base + ".location"));
            }
            if (page.facts() != null) {
                location.addAll(facts(page.facts()));
            }
            if (base != null && I18n.exists(base + ".facts")) {
                location.add(Component.translatable(base + ".facts"));
            }
            if (!location.isEmpty()) {
                y = this.heading("location", width, y);
                for (Component line : location) {
                    y = this.add(line, width - 4, 4, y, WHITE);
                }
            }

            if (page.category() == GuideCategory.BOSS) {
                Component stats = this.stats();
                if (stats != null) {
                    y = this.heading("stats", width, y);
                    y = this.add(stats, width - 4, 4, y, WHITE);
                }
            }

            boolean conquered = known.atLeast(GuideKnowledge.CONQUERED);
            boolean summary = base != null && conquered && I18n.exists(base + ".mechanics");
            // The mechanics heading can appear before conquest when the entry lists phases;
            // phase() then shows only their names.
            if (summary || (entry != null && !entry.phases().isEmpty())) {
                y = this.heading("mechanics", width, y);
                if (summary) {
                    y = this.add(Component.translatable(base + ".mechanics"), width - 4, 4, y, WHITE);
                }
                if (entry != null) {
                    for (String phase : entry.phases()) {
                        y = this.phase(base + ".phase." + phase, conquered, width, y);
                    }
                }
            }

            if (conquered) {
                for (String section : List.of("rewards", "tips")) {
                    if (base != null && I18n.exists(base + "." + section)) {
                        y = this.heading(section, width, y);
                        y = this.add(Component.translatable(base + "." + section), width - 4, 4, y, WHITE);
                    }
                }
            }
        }

        // Any subject not yet conquered ends with a hint whose key combines category and knowledge
        // level, set one SECTION_GAP below the last line.
        if (!known.atLeast(GuideKnowledge.CONQUERED)) {
            y = this.add(Component.translatable("guide." + NS + ".hint." + page.category().key() + "." + known.key())
                    .withStyle(ChatFormatting.ITALIC), width, 0, y + SECTION_GAP, DARK_GRAY);
        }
        this.detailHeight = y;
    }

    /**
     * Falls back to a title-cased last key segment when the phase has no translation. Bullet keys
     * are probed from .1 upward until one is missing: if .1 and .2 exist and .3 does not, two
     * bullets follow.
     */
    private int phase(String key, boolean conquered, int width, int y) {
        Component name = I18n.exists(key)
                ? Component.translatable(key)
                : Component.literal(GuideCatalogue.titleCase(key.substring(key.lastIndexOf('.') + 1)));
        y = this.add(name.copy().withStyle(ChatFormatting.GOLD), width - 4, 4, y + 2, WHITE);
        if (!conquered) {
            return y;
        }
        for (int i = 1; I18n.exists(key + "." + i); i++) {
            y = this.add(Component.literal("• ").append(Component.translatable(key + "." + i)), width - 10, 10, y, WHITE);
        }
        if (I18n.exists(key + ".counter")) {
            y = this.add(Component.translatable("guide." + NS + ".counter", Component.translatable(key + ".counter")),
                    width - 10, 10, y, GRAY);
        }
        return y;
    }

    /**
     * Adds SECTION_GAP above the heading, so sections are spaced without callers adding it.
     */
    private int heading(String section, int width, int y) {
        return this.add(Component.translatable("guide." + NS + ".section." + section).withStyle(ChatFormatting.UNDERLINE),
                width, 0, y + SECTION_GAP, WHITE);
    }

    /** Dimension and biome lines for a structure. */
    private static List<Component> facts(GuideSubjects.StructureInfo facts) {
        // Either line is omitted when its list is empty, so a structure with no data yields an
        // empty list.
        List<Component> lines = new ArrayList<>();
        if (!facts.dimensions().isEmpty()) {
            MutableComponent dimensions = Component.empty();
            for (int i = 0; i < facts.dimensions().size(); i++) {
                if (i > 0) {
                    dimensions.append(", ");
                }
                dimensions.append(dimensionName(facts.dimensions().get(i)));
            }
            lines.add(Component.translatable("guide." + NS + ".facts.dimension", dimensions));
        }
        if (!facts.biomes().isEmpty()) {
            MutableComponent biomes = Component.empty();
            for (int i = 0; i < facts.biomes().size(); i++) {
                if (i > 0) {
                    biomes.append(", ");
                }
                ResourceLocation biome = facts.biomes().get(i);
                biomes.append(Component.translatableWithFallback(
                        "biome." + biome.getNamespace() + "." + biome.getPath(),
                        GuideCatalogue.titleCase(biome.getPath())));
            }
            // biomeCount can exceed the listed biomes; with 12 total and 5 listed, more is 7 and
            // the "biomes_more" key receives that count.
            int more = facts.biomeCount() - facts.biomes().size();
            lines.add(more > 0
                    ? Component.translatable("guide." + NS + ".facts.biomes_more", biomes, more)
                    : Component.translatable("guide." + NS + ".facts.biomes", biomes));
        }
        return lines;
    }

    private static Component dimensionName(ResourceLocation dimension) {
        return Component.translatableWithFallback(
                "guide." + NS + ".dimension." + dimension.getNamespace() + "." + dimension.getPath(),
                GuideCatalogue.titleCase(dimension.getPath()));
    }

    /**
     * The numbers come from the live preview entity, so there are none whenever the preview holds
     * no entity.
     */
    private @Nullable Component stats() {
        LivingEntity entity = this.preview.entity();
        if (entity == null) {
            return null;
        }
        double health = entity.getAttributeValue(Attributes.MAX_HEALTH);
        // Armor is only read when the entity has that attribute, and otherwise counts as 0.
        double armor = entity.getAttributes().hasAttribute(Attributes.ARMOR)
                ? entity.getAttributeValue(Attributes.ARMOR)
                : 0;
        return Component.translatable("guide." + NS + ".facts.stats", Math.round(health), Math.round(armor));
    }

    /**
     * Pose used when there is no selected page or the entry has no preview of its own.
     */
    private static GuideEntry.Preview defaultPose() {
        return new GuideEntry.Preview(Optional.empty(), 1.0f, 0.0f, 30.0f);
    }

    /**
     * Same rule as the list: content height minus visible height, never negative.
     */
    private int maxDetailScroll() {
        return Math.max(0, this.detailHeight - (this.textBottom - this.textTop));
    }

    /**
     * Wraps to at least 20 px and returns the y just below the last line. Text that wraps to three
     * lines from y 20 returns 50.
     */
    private int add(Component text, int width, int x, int y, int color) {
        for (FormattedCharSequence line : this.font.split(text, Math.max(20, width))) {
            this.lines.add(new Line(line, x, y, color));
            y += LINE_HEIGHT;
        }
        return y;
    }

    /**
     * Only the boss tab has an interactive preview; the hit area spans the full detail width.
     */
    private boolean overPreview(double mouseX, double mouseY) {
        return this.tab == GuideCategory.BOSS
                && mouseX >= this.detailLeft && mouseX < this.detailRight
                && mouseY >= this.previewTop && mouseY < this.previewBottom;
    }

    // ---- input ----

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so the search box and buttons are not shadowed by the list
        // or the preview.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        Row row = this.rowAt(mouseX, mouseY);
        // Only the left button selects, and header rows (no page) ignore clicks.
        if (row != null && row.page() != null && button == 0) {
            this.choose(row.page());
            return true;
        }
        // Any button pressed over the preview starts a rotate drag.
        if (this.overPreview(mouseX, mouseY)) {
            this.dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared unconditionally so that a release outside the preview still ends the drag.
        this.dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (this.dragging) {
            this.preview.drag(deltaX, deltaY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The wheel zooms over the preview. Otherwise the divider x decides the pane: it is the
        // same x that render uses for the divider line. Returning true always consumes the event.
        if (this.overPreview(mouseX, mouseY)) {
            this.preview.zoom(verticalAmount);
        } else if (mouseX < this.listRight + GAP - 3) {
            // A positive wheel amount scrolls up: one notch subtracts 12 px, clamped to the range
            // from 0 to maxListScroll.
            this.listScroll = Mth.clamp(this.listScroll - (int) Math.round(verticalAmount * SCROLL_STEP), 0, this.maxListScroll());
        } else {
            this.detailScroll = Mth.clamp(this.detailScroll - (int) Math.round(verticalAmount * SCROLL_STEP), 0, this.maxDetailScroll());
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While an EditBox has focus, the journal key is left to be typed as text instead of
        // closing the guide.
        boolean typing = this.getFocused() instanceof EditBox;
        if (!typing && JournalClient.OPEN.matches(keyCode, scanCode)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void tick() {
        // Advances the preview actor once per client tick.
        this.preview.tick();
    }

    @Override
    public void removed() {
        // Releases the preview's actor when the screen goes away.
        this.preview.clear();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // ---- rendering ----

    @Override
    public void renderBackground(GuiGraphics context, int mouseX, int mouseY, float delta) {
        // The panel sprite is drawn over the standard dimmed background, beneath the widgets.
        super.renderBackground(context, mouseX, mouseY, delta);
        context.blitSprite(PANEL, this.panelLeft, this.panelTop, this.panelWidth, this.panelHeight);
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        super.render(context, mouseX, mouseY, delta);
        context.drawCenteredString(this.font, this.title, this.width / 2, this.panelTop + PADDING, WHITE);
        this.renderList(context, mouseX, mouseY);
        // A 1 px divider between the panes, running from the top of the search box down to the
        // list bottom.
        context.fill(this.listRight + GAP - 3 + 1, this.listTop - SEARCH_HEIGHT - 4,
                this.listRight + GAP - 3 + 2, this.listBottom, 0x40FFFFFF);
        this.renderPreview(context);
        this.renderDetail(context);
    }

    private void renderList(GuiGraphics context, int mouseX, int mouseY) {
        context.enableScissor(this.listLeft, this.listTop, this.listRight, this.listBottom);
        Row hovered = this.rowAt(mouseX, mouseY);
        for (int i = 0; i < this.rows.size(); i++) {
            // Rows wholly outside the list are skipped; the scissor clips the partial ones.
            int y = this.listTop + i * ROW_HEIGHT - this.listScroll;
            if (y + ROW_HEIGHT < this.listTop || y > this.listBottom) {
                continue;
            }
            Row row = this.rows.get(i);
            int indent = row.page() == null ? 0 : 6;
            // The selection is matched by identity, so it highlights only while selected is one of
            // the current chapters' page objects.
            if (row.page() != null && row.page() == this.selected) {
                context.fill(this.listLeft, y - 1, this.listRight - 4, y + ROW_HEIGHT - 1, 0x50FFFFFF);
            } else if (row.page() != null && row == hovered) {
                context.fill(this.listLeft, y - 1, this.listRight - 4, y + ROW_HEIGHT - 1, 0x20FFFFFF);
            }
            // The text is truncated to the row width minus indent and margin. getString drops
            // styling, so header underlines are reapplied just below.
            String text = this.font.plainSubstrByWidth(row.text().getString(),
                    this.listRight - this.listLeft - indent - 6);
            Component shown = row.page() == null ? Component.literal(text).withStyle(ChatFormatting.UNDERLINE)
                    : Component.literal(text);
            context.drawString(this.font, shown, this.listLeft + indent, y, row.color());
        }
        context.disableScissor();
        scrollbar(context, this.listRight - 2, this.listTop, this.listBottom, this.listScroll, this.maxListScroll());
    }

    private void renderPreview(GuiGraphics context) {
        GuideCatalogue.Page page = this.selected;
        if (page == null) {
            return;
        }
        GuideKnowledge known = page.knowledge(this.guide);
        int width = this.detailRight - this.detailLeft;
        if (this.tab == GuideCategory.BOSS) {
            int height = this.previewBottom - this.previewTop;
            context.fill(this.detailLeft, this.previewTop, this.detailRight, this.previewBottom, 0x30000000);
            // The actor is used only when the subject has been sighted and the preview reports it
            // drew. Otherwise a sighted subject falls back to its spawn egg at 3x, and all others
            // show the not-sighted text.
            boolean drawn = known.atLeast(GuideKnowledge.SIGHTED)
                    && this.preview.render(context, this.detailLeft, this.previewTop, width, height);
            if (!drawn) {
                Optional<EntityType<?>> type = page.previewType();
                SpawnEggItem egg = type.map(SpawnEggItem::byId).orElse(null);
                if (known.atLeast(GuideKnowledge.SIGHTED) && egg != null) {
                    drawItemScaled(context, new ItemStack(egg), this.detailLeft + width / 2,
                            this.previewTop + height / 2, 3.0f);
                } else {
                    context.drawCenteredString(this.font, Component.translatable("guide." + NS + ".not_sighted"),
                            this.detailLeft + width / 2, this.previewTop + height / 2 - 4, DARK_GRAY);
                }
            } else {
                context.drawString(this.font, Component.translatable("guide." + NS + ".drag_hint"),
                        this.detailLeft + 3, this.previewBottom - LINE_HEIGHT - 1, DARK_GRAY);
            }
        } else {
            // Non-boss subjects: an icon box with the name and knowledge label beside it.
            ItemStack icon = new ItemStack(Items.FILLED_MAP);
            // A known entry's own icon replaces the filled map; unknown subjects are forced to an
            // empty map whatever the entry says.
            if (known != GuideKnowledge.UNKNOWN && page.entry() != null && page.entry().icon().isPresent()) {
                icon = new ItemStack(BuiltInRegistries.ITEM.get(page.entry().icon().get()));
            }
            if (known == GuideKnowledge.UNKNOWN) {
                icon = new ItemStack(Items.MAP);
            }
            context.fill(this.detailLeft, this.previewTop, this.detailLeft + ICON_BOX, this.previewBottom, 0x30000000);
            drawItemScaled(context, icon, this.detailLeft + ICON_BOX / 2, this.previewTop + ICON_BOX / 2, 2.0f);
            int textLeft = this.detailLeft + ICON_BOX + 6;
            int textWidth = this.detailRight - textLeft;
            Component name = known == GuideKnowledge.UNKNOWN
                    ? Component.translatable("guide." + NS + ".unknown_name")
                    : page.name();
            context.drawString(this.font, Component.literal(this.font.plainSubstrByWidth(name.getString(), textWidth))
                    .withStyle(ChatFormatting.BOLD), textLeft, this.previewTop + 6, WHITE);
            if (known != GuideKnowledge.UNKNOWN) {
                context.drawString(this.font, FieldGuideClient.knowledgeLabel(page.category(), known),
                        textLeft, this.previewTop + 6 + LINE_HEIGHT + 2, GRAY);
            }
        }
    }

    /**
     * Items render 16 px square, so shifting by 8 * scale centres them. At scale 3 the item spans
     * 48 px, offset by 24.
     */
    private void drawItemScaled(GuiGraphics context, ItemStack stack, int centerX, int centerY, float scale) {
        context.pose().pushPose();
        context.pose().translate(centerX - 8.0f * scale, centerY - 8.0f * scale, 0.0f);
        context.pose().scale(scale, scale, 1.0f);
        context.renderItem(stack, 0, 0);
        context.pose().popPose();
    }

    private void renderDetail(GuiGraphics context) {
        int top = this.textTop;
        int bottom = this.textBottom;
        context.enableScissor(this.detailLeft, top, this.detailRight, bottom);
        for (Line line : this.lines) {
            // Cached relative y plus textTop minus scroll; lines fully outside the text area are
            // skipped.
            int y = top + line.y() - this.detailScroll;
            if (y + LINE_HEIGHT < top || y > bottom) {
                continue;
            }
            context.drawString(this.font, line.text(), this.detailLeft + line.x(), y, line.color());
        }
        context.disableScissor();
        scrollbar(context, this.detailRight - 2, top, bottom, this.detailScroll, this.maxDetailScroll());
    }

    /**
     * The thumb shrinks as content grows but stays at least 12 px. Example: track 100 and max 100
     * give a thumb of 100 * 100 / 200, so 50. Scroll 50 then puts thumbTop at top + 50 * 50 / 100,
     * so 25.
     */
    private void scrollbar(GuiGraphics context, int x, int top, int bottom, int scroll, int max) {
        if (max <= 0) {
            return;
        }
        int track = bottom - top;
        int thumb = Math.max(12, track * track / (track + max));
        int thumbTop = top + (track - thumb) * scroll / max;
        context.fill(x, top, x + 2, bottom, 0x40FFFFFF);
        context.fill(x, thumbTop, x + 2, thumbTop + thumb, 0xC0FFFFFF);
    }
}
