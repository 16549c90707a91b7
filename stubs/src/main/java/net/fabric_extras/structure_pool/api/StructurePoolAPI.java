// Stand-in for the Structure Pool API's StructurePoolAPI: plain behaviour for this mod's code, not the real class.
package net.fabric_extras.structure_pool.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StructurePoolAPI {
    // Template pools by id, each holding the structures injected into it.
    private static final Map<String, List<StructurePoolConfig.Entry.Structure>> POOLS = new HashMap<>();
    private static final Logger LOGGER = LoggerFactory.getLogger("structure_pool");

    private StructurePoolAPI() {
    }

    public static void injectAll(StructurePoolConfig config) {
        for (StructurePoolConfig.Entry entry : config.entries) {
            POOLS.computeIfAbsent(entry.target_pool, pool -> new ArrayList<>()).addAll(entry.structures);
            for (StructurePoolConfig.Entry.Structure structure : entry.structures) {
                LOGGER.info("Injected {} (weight {}, limit {}) into {}", structure.id, structure.weight, structure.limit, entry.target_pool);
            }
        }
    }

    public static List<StructurePoolConfig.Entry.Structure> injected(String pool) {
        return POOLS.getOrDefault(pool, List.of());
    }
}
