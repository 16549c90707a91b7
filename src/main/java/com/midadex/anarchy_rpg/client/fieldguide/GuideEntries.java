/*
 * Loads the hand-written field guide entries from JSON resources and publishes them as one list.
 * reload walks each matching resource, turns its path into an id, then parses and decodes it,
 * logging and skipping any that fail. all returns the most recently published list, which is empty
 * until reload first runs.
 */
package com.midadex.anarchy_rpg.client.fieldguide;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The hand-written entries, loaded from {@code field_guide/*.json} resources.
 *
 * <p>Bad files are logged and sifted out, never allowed to sink the book: one broken file
 * must not cost the reader the rest.
 */
public final class GuideEntries {

    /**
     * Maps paths such as ns:field_guide/a/b.json to ids such as ns:a/b and back.
     */
    private static final FileToIdConverter FINDER = FileToIdConverter.json("field_guide");

    /**
     * Volatile because reload replaces the list as a whole, so readers see either the old list or
     * the new one.
     */
    private static volatile List<GuideEntry> entries = List.of();

    private GuideEntries() {}

    /** Everything hand-written this install carries. */
    public static List<GuideEntry> all() {
        return entries;
    }

    static void reload(ResourceManager manager) {
        // Keyed by id in listing order.
        Map<ResourceLocation, GuideEntry> loaded = new LinkedHashMap<>();

        for (Map.Entry<ResourceLocation, Resource> found : FINDER.listMatchingResources(manager).entrySet()) {
            ResourceLocation id = FINDER.fileToId(found.getKey());
            // Open and parse errors land in the catch, so one broken file never ends the loop.
            try (Reader reader = found.getValue().openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader);
                GuideEntry.decode(id, json)
                        .ifSuccess(entry -> loaded.put(id, entry))
                        .ifError(err -> RPGMinibosses.LOGGER.warn(
                                "[{}] Skipping Field Guide entry {}: {}", "anarchy_rpg", id, err.message()));
            } catch (Exception e) {
                RPGMinibosses.LOGGER.warn("[{}] Could not read Field Guide entry {}: {}",
                        "anarchy_rpg", id, e.toString());
            }
        }

        // Published only after every file is read, so all() never returns a half-built list.
        entries = List.copyOf(loaded.values());
        RPGMinibosses.LOGGER.info("[{}] Loaded {} Field Guide entries", "anarchy_rpg", entries.size());
    }
}
