package com.midadex.anarchy_rpg.client.fieldguide;

import com.midadex.anarchy_rpg.fieldguide.GuideCategory;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * One field-guide subject: the words, the phases, where to look.
 *
 * <p>Entries are resources read client-side only. Which subjects exist and their chapters travel in
 * {@link com.midadex.anarchy_rpg.fieldguide.net.FieldGuidePayload}.
 */
public record GuideEntry(
        /** Taken from the file name; the text keys follow from it. */
        ResourceLocation id,
        GuideCategory category,
        Tier tier,
        /** The chapter the page sits in. */
        ResourceLocation chapter,
        /** The subjects this page covers; one page may cover several. */
        List<ResourceLocation> subjects,
        /** What the book shows above the text. */
        Optional<Preview> preview,
        /** An optional icon for the page. */
        Optional<ResourceLocation> icon,
        /** The lines of the subject's body, each a translation key. */
        List<String> phases,
        Optional<String> loreKey,
        /** Order within a chapter; ties fall to the name. */
        int sort) {

    /** How an entry is filed; foes go to the notable-foes chapter. */
    public enum Tier {
        /**
         * An entry with no "tier" field is read as BOSS.
         */
        BOSS,
        FOE;
    }

    /**
     * Each omitted field takes its default: scale 1, y offset 0, yaw 30. With no "entity" field,
     * the page's primary subject is shown.
     */
    public record Preview(Optional<ResourceLocation> entity, float scale, float yOffset, float yaw) {
        static final Codec<Preview> CODEC = RecordCodecBuilder.create(i -> i.group(
                ResourceLocation.CODEC.optionalFieldOf("entity").forGetter(Preview::entity),
                Codec.FLOAT.optionalFieldOf("scale", 1.0f).forGetter(Preview::scale),
                Codec.FLOAT.optionalFieldOf("y_offset", 0.0f).forGetter(Preview::yOffset),
                Codec.FLOAT.optionalFieldOf("yaw", 30.0f).forGetter(Preview::yaw))
                .apply(i, Preview::new));
    }

    /**
     * The file contents minus the id. The id comes from the file name and is added in decode.
     */
    private record Body(
            GuideCategory category,
            Tier tier,
            ResourceLocation chapter,
            List<ResourceLocation> subjects,
            Optional<Preview> preview,
            Optional<ResourceLocation> icon,
            List<String> phases,
            Optional<String> loreKey,
            int sort) {}

    /**
     * Files name enum constants in lower case. Parsing upper-cases with Locale.ROOT, so "boss",
     * "Boss" and "BOSS" all match whatever the user's locale. An unknown name becomes an error
     * result rather than an exception, so the file is skipped with a message.
     */
    private static <E extends Enum<E>> Codec<E> lowerCase(Class<E> type) {
        return Codec.STRING.comapFlatMap(
                s -> {
                    try {
                        return DataResult.success(Enum.valueOf(type, s.toUpperCase(Locale.ROOT)));
                    } catch (IllegalArgumentException e) {
                        return DataResult.error(() -> "Unknown " + type.getSimpleName() + ": " + s);
                    }
                },
                e -> e.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Only category, chapter and subjects are required. Tier defaults to BOSS, phases to empty and
     * sort to 0.
     */
    private static final Codec<Body> BODY = RecordCodecBuilder.create(i -> i.group(
            lowerCase(GuideCategory.class).fieldOf("category").forGetter(Body::category),
            lowerCase(Tier.class).optionalFieldOf("tier", Tier.BOSS).forGetter(Body::tier),
            ResourceLocation.CODEC.fieldOf("chapter").forGetter(Body::chapter),
            ResourceLocation.CODEC.listOf().fieldOf("subjects").forGetter(Body::subjects),
            Preview.CODEC.optionalFieldOf("preview").forGetter(Body::preview),
            ResourceLocation.CODEC.optionalFieldOf("icon").forGetter(Body::icon),
            Codec.STRING.listOf().optionalFieldOf("phases", List.of()).forGetter(Body::phases),
            Codec.STRING.optionalFieldOf("lore_key").forGetter(Body::loreKey),
            Codec.INT.optionalFieldOf("sort", 0).forGetter(Body::sort))
            .apply(i, Body::new));

    /**
     * A parsed entry with an empty subjects list is rejected, since it could never yield a page.
     * It is logged and skipped like any other bad file.
     */
    static DataResult<GuideEntry> decode(ResourceLocation id, JsonElement json) {
        return BODY.parse(JsonOps.INSTANCE, json)
                .flatMap(body -> body.subjects().isEmpty()
                        ? DataResult.<GuideEntry>error(() -> "Field Guide entry " + id + " has no subjects")
                        : DataResult.success(new GuideEntry(id, body.category(), body.tier(), body.chapter(),
                                body.subjects(), body.preview(), body.icon(), body.phases(),
                                body.loreKey(), body.sort())));
    }

    /**
     * The translation namespace for this entry's text, file name included. Slashes in the path
     * become dots.
     */
    public String textKey() {
        // Example: id "anarchy_rpg:bosses/lich" gives "guide.anarchy_rpg.bosses.lich". The page
        // title appends ".name" to this key.
        return "guide." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
