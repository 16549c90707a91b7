/*
 * Identifies a Field Guide subject by category and id, with two encodings: a text form built from
 * the category's key string, and a network form that sends the category's enum ordinal followed by
 * the id.
 */
package com.midadex.anarchy_rpg.fieldguide;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A guide subject: the category it files under, and the id that names it (a boss type, or a structure).
 */
public record SubjectKey(GuideCategory category, ResourceLocation id) {

    public static SubjectKey boss(ResourceLocation id) {
        return new SubjectKey(GuideCategory.BOSS, id);
    }

    public static SubjectKey structure(ResourceLocation id) {
        return new SubjectKey(GuideCategory.STRUCTURE, id);
    }

    /** Storable "category/namespace:path" form. */
    public String serialize() {
        return category.key() + "/" + id;
    }

    @Nullable
    public static SubjectKey parse(String serialized) {
        int slash = serialized.indexOf('/');
        // A result of -1 (no slash) or 0 (empty category part) is rejected; the split is at the
        // first slash, so everything after it, further slashes included, goes to the id parse.
        if (slash <= 0) {
            return null;
        }
        ResourceLocation id = ResourceLocation.tryParse(serialized.substring(slash + 1));
        if (id == null) {
            return null;
        }
        for (GuideCategory category : GuideCategory.values()) {
            if (category.key().equals(serialized.substring(0, slash))) {
                return new SubjectKey(category, id);
            }
        }
        return null;
    }

    public void write(FriendlyByteBuf buffer) {
        // The ordinal ties this wire format to GuideCategory's declaration order on both ends,
        // unlike serialize, which uses the key string.
        buffer.writeVarInt(category.ordinal());
        buffer.writeResourceLocation(id);
    }

    public static SubjectKey read(FriendlyByteBuf buffer) {
        return new SubjectKey(GuideCategory.fromIndex(buffer.readVarInt()), buffer.readResourceLocation());
    }
}
