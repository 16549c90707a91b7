// Stand-in for Minecraft's LootTable: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    /**
     * Tables are read as JSON from the class path on every call, whereas Minecraft takes them from
     * the loaded data-pack registry.
     */
    public static LootTable load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return EMPTY;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
        } catch (Exception e) {
            throw new IllegalStateException("Bad loot table " + path, e);
        }
    }

    /**
     * Stacks go straight to out, whereas Minecraft splits any stack larger than the item's maximum
     * stack size.
     */
    public void getRandomItems(LootParams params, long seed, Consumer<ItemStack> out) {
        roll(params, RandomSource.create(seed), out);
    }

    private void roll(LootParams params, RandomSource random, Consumer<ItemStack> out) {
        for (JsonElement p : pools) {
            JsonObject pool = p.getAsJsonObject();
            int rolls = number(pool.get("rolls"), random)
                    + (int) Math.floor((pool.has("bonus_rolls") ? number(pool.get("bonus_rolls"), random) : 0) * params.getLuck());
            JsonArray entries = pool.getAsJsonArray("entries");
            for (int r = 0; r < rolls; r++) {
                int total = 0;
                // Pool and entry conditions are never checked here, whereas Minecraft skips pools
                // and entries whose conditions fail.
                for (JsonElement e : entries) {
                    total += weight(e.getAsJsonObject(), params);
                }
                int pick = total > 0 ? random.nextInt(total) : -1;
                for (JsonElement e : entries) {
                    JsonObject entry = e.getAsJsonObject();
                    pick -= weight(entry, params);
                    if (pick < 0) {
                        emit(entry, params, random, out);
                        break;
                    }
                }
            }
        }
    }

    private static int weight(JsonObject entry, LootParams params) {
        int w = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
        int q = entry.has("quality") ? entry.get("quality").getAsInt() : 0;
        return Math.max(0, w + (int) Math.floor(q * params.getLuck()));
    }

    private static void emit(JsonObject entry, LootParams params, RandomSource random, Consumer<ItemStack> out) {
        // Entry types other than item and loot_table, such as tag, group or alternatives, give
        // nothing here, unlike Minecraft.
        String type = entry.get("type").getAsString().replace("minecraft:", "");
        if (type.equals("loot_table")) {
            load(ResourceLocation.parse(entry.get("value").getAsString())).roll(params, random, out);
        } else if (type.equals("item")) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
            int count = 1;
            if (entry.has("functions")) {
                for (JsonElement f : entry.getAsJsonArray("functions")) {
                    JsonObject fn = f.getAsJsonObject();
                    // Only set_count is applied, and it always replaces the count, with any add
                    // flag ignored, whereas Minecraft applies every listed function.
                    if (fn.get("function").getAsString().endsWith("set_count")) {
                        count = number(fn.get("count"), random);
                    }
                }
            }
            if (item != null && count > 0) {
                out.accept(new ItemStack(item, count));
            }
        }
    }

    private static int number(JsonElement n, RandomSource random) {
        if (n.isJsonPrimitive()) {
            return (int) Math.floor(n.getAsFloat());
        }
        JsonObject o = n.getAsJsonObject();
        int min = (int) Math.floor(o.get("min").getAsFloat());
        int max = (int) Math.floor(o.get("max").getAsFloat());
        return min + random.nextInt(Math.max(1, max - min + 1));
    }
}
