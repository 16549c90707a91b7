// Stand-in for the Structure Pool API's StructurePoolAPI: plain behaviour for this mod's code, not the real class.
package net.fabric_extras.structure_pool.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StructurePoolAPI {
    // Template pools by id, each holding the structures injected into it.
    private static final Map<String, List<StructurePoolConfig.Entry.Structure>> POOLS = new HashMap<>();

    private StructurePoolAPI() {
    }

    public static void injectAll(StructurePoolConfig config) {
        for (StructurePoolConfig.Entry entry : config.entries) {
            POOLS.computeIfAbsent(entry.target_pool, pool -> new ArrayList<>()).addAll(entry.structures);
        }
    }

    public static List<StructurePoolConfig.Entry.Structure> injected(String pool) {
        return POOLS.getOrDefault(pool, List.of());
    }
}
