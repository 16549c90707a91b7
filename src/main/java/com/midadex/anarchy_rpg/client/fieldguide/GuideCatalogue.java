package com.midadex.anarchy_rpg.client.fieldguide;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.fieldguide.GuideCategory;
import com.midadex.anarchy_rpg.fieldguide.GuideKnowledge;
import com.midadex.anarchy_rpg.fieldguide.GuideSubjects;
import com.midadex.anarchy_rpg.fieldguide.SubjectKey;
import com.midadex.anarchy_rpg.fieldguide.net.FieldGuidePayload;

import dev.architectury.platform.Mod;
import dev.architectury.platform.Platform;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/**
 * The client filing cabinet: pages for both tabs, grouped into chapters.
 *
 * <p>A page is one <em>thing</em> — a boss, or a structure — and may carry a hand-written
 * {@link GuideEntry} or simply sit on the intel the server sent up.
 */
public final class GuideCatalogue {

    /** Hand-authored expedition notes; this chapter sorts first. */
    public static final ResourceLocation EXPEDITIONS = RPGMinibosses.id("expeditions");

    /** Chapter for hand-written entries of the foe tier; it sorts last. */
    public static final ResourceLocation NOTABLE_FOES = RPGMinibosses.id("notable_foes");

    private GuideCatalogue() {}

    /** A boss or a structure page; a page may cover several subjects. */
    public record Page(GuideCategory category, List<SubjectKey> subjects,
                       /** The hand-written entry, or null for one the analysis generated alone. */
                       @Nullable GuideEntry entry, ResourceLocation chapter,
                       /** Analysed facts for a structure, so its page can be read in full. */
                       @Nullable GuideSubjects.StructureInfo facts) {

        /**
         * Pages built here always hold at least one subject, so get(0) does not throw. The name
         * and preview fall back to this first subject.
         */
        public SubjectKey primary() {
            return subjects.get(0);
        }

        /** The most a page knows: best knowledge across its subjects. */
        public GuideKnowledge knowledge(FieldGuidePayload server) {
            // Starts at UNKNOWN, so a page whose subjects the server knows nothing of reads as
            // unknown. When several subjects tie, the later one replaces the earlier, at the same
            // level.
            GuideKnowledge best = GuideKnowledge.UNKNOWN;
            for (SubjectKey subject : subjects) {
                GuideKnowledge k = server.knowledgeOf(subject);
                if (k.atLeast(best)) best = k;
            }
            return best;
        }

        public Component name() {
            // The authored name is used only when its translation exists. Otherwise a boss takes
            // its entity's own name, and anything else gets its path in title case.
            if (entry != null && I18n.exists(entry.textKey() + ".name")) {
                return Component.translatable(entry.textKey() + ".name");
            }
            ResourceLocation id = primary().id();
            if (category == GuideCategory.BOSS) {
                var type = BuiltInRegistries.ENTITY_TYPE.getOptional(id);
                if (type.isPresent()) return type.get().getDescription();
            }
            return Component.literal(titleCase(id.getPath()));
        }

        /** The entity a boss page renders, if it has one. */
        public Optional<EntityType<?>> previewType() {
            if (category != GuideCategory.BOSS) return Optional.empty();
            // The preview's own entity overrides the primary subject. If that id is not
            // registered, the result is empty and no primary fallback is tried.
            ResourceLocation id = entry != null
                    ? entry.preview().flatMap(GuideEntry.Preview::entity).orElse(primary().id())
                    : primary().id();
            return BuiltInRegistries.ENTITY_TYPE.getOptional(id);
        }
    }

    public record Chapter(ResourceLocation id, Component title, List<Page> pages) {}

    /** Every page of one tab, grouped into chapters. */
    public static List<Chapter> build(FieldGuidePayload server, GuideCategory category) {
        Map<ResourceLocation, GuideSubjects.StructureInfo> structures = new HashMap<>();
        for (var s : server.structures()) structures.put(s.id(), s);

        // Holds every subject claimed by an authored page, so the pass below adds no second, plain
        // page for it. One subject may still sit on several authored pages.
        Set<ResourceLocation> covered = new HashSet<>();
        List<Page> pages = new ArrayList<>();

        for (GuideEntry entry : GuideEntries.all()) {
            if (entry.category() != category) continue;
            List<SubjectKey> present = new ArrayList<>();
            GuideSubjects.StructureInfo facts = null;
            for (ResourceLocation subject : entry.subjects()) {
                // A subject counts only if this pack actually has it.
                boolean known = category == GuideCategory.BOSS
                        ? BuiltInRegistries.ENTITY_TYPE.containsKey(subject)
                        : structures.containsKey(subject);
                if (!known) continue;
                present.add(new SubjectKey(category, subject));
                covered.add(subject);
                // Only the first present structure lends its facts. Later subjects on the same
                // page add none.
                if (facts == null && category == GuideCategory.STRUCTURE) facts = structures.get(subject);
            }
            if (present.isEmpty()) continue; // no mod in this pack adds it; nothing to read
            // Foe-tier entries are filed under notable foes, whatever their own chapter.
            ResourceLocation chapter = entry.tier() == GuideEntry.Tier.FOE ? NOTABLE_FOES : entry.chapter();
            pages.add(new Page(category, present, entry, chapter, facts));
        }

        // Subjects the server knows of but no entry covers get a plain page of their own.
        if (category == GuideCategory.BOSS) {
            for (var boss : server.bosses()) {
                // A boss the server reports gets a page only if this client also registers its
                // entity type.
                if (!covered.contains(boss.id()) && BuiltInRegistries.ENTITY_TYPE.containsKey(boss.id())) {
                    pages.add(new Page(category, List.of(SubjectKey.boss(boss.id())), null, boss.chapter(), null));
                }
            }
        } else {
            for (var s : server.structures()) {
                if (!covered.contains(s.id())) {
                    pages.add(new Page(category, List.of(SubjectKey.structure(s.id())), null, s.chapter(), s));
                }
            }
        }

        // Chapters keep first-seen order here. The chapter sort below is stable, so chapters of
        // equal rank and title stay in that order.
        Map<ResourceLocation, List<Page>> byChapter = new LinkedHashMap<>();
        for (Page p : pages) byChapter.computeIfAbsent(p.chapter(), k -> new ArrayList<>()).add(p);

        // Generated pages all share sort key 0, so among themselves they order by lower-cased name
        // alone.
        Comparator<Page> pageOrder = Comparator
                .comparingInt((Page p) -> p.entry() == null ? 1 : 0) // authored first
                .thenComparingInt(p -> p.entry() == null ? 0 : p.entry().sort())
                .thenComparing(p -> p.name().getString().toLowerCase(Locale.ROOT));

        List<Chapter> chapters = new ArrayList<>();
        byChapter.forEach((id, list) -> {
            list.sort(pageOrder);
            // Each chapter's page list is an unmodifiable copy.
            chapters.add(new Chapter(id, chapterTitle(id), List.copyOf(list)));
        });

        // Expeditions first, then the mod's own chapters, then other mods' by title; notable foes last.
        chapters.sort(Comparator
                .comparingInt((Chapter c) -> c.id().equals(EXPEDITIONS) ? -1
                        : c.id().equals(NOTABLE_FOES) ? 2
                        : c.id().getNamespace().equals("anarchy_rpg") ? 0 : 1)
                .thenComparing(c -> c.title().getString().toLowerCase(Locale.ROOT)));
        return chapters;
    }

    /**
     * The name a subject passes under in prose, found through whichever entry covers it.
     */
    public static Component nameOf(SubjectKey subject) {
        // The first entry in load order that covers the subject wins. name() does not read the
        // chapter passed here.
        for (GuideEntry entry : GuideEntries.all()) {
            if (entry.category() == subject.category() && entry.subjects().contains(subject.id())) {
                return new Page(subject.category(), List.of(subject), entry, entry.chapter(), null).name();
            }
        }
        // With no covering entry, the subject id fills the chapter slot. name() never reads it.
        return new Page(subject.category(), List.of(subject), null, subject.id(), null).name();
    }

    /**
     * A chapter's title: translated when there is a name, derived when there is not.
     *
     * <p>The "bosses" and "structures" chapters of a namespace answer to their mod's name.
     */
    public static Component chapterTitle(ResourceLocation id) {
        // Example: "anarchy_rpg:bosses/undead" gives "guide.chapter.anarchy_rpg.bosses.undead".
        String key = "guide.chapter." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        if (I18n.exists(key)) return Component.translatable(key);
        if (id.getPath().equals("bosses") || id.getPath().equals("structures")) {
            // If no loaded mod has this namespace, the namespace is title-cased instead, e.g.
            // "some_mod" gives "Some Mod".
            String modName = Platform.getOptionalMod(id.getNamespace())
                    .map(Mod::getName).orElse(titleCase(id.getNamespace()));
            return Component.literal(modName);
        }
        return Component.literal(titleCase(id.getPath()));
    }

    /** The last path segment of an id, as title case. */
    public static String titleCase(String path) {
        // With no slash, lastIndexOf gives -1, so the whole path is used. Example:
        // "structures/sunken_keep" gives "Sunken Keep".
        String raw = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : raw.split("[_\\-]+")) {
            // Leading or doubled separators yield empty words, which are skipped. An empty path
            // gives "". Only each word's first letter changes; the rest keeps its case.
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }
}
