// Stand-in for the Structure Pool API's StructurePoolConfig: plain behaviour for this mod's code, not the real class.
package net.fabric_extras.structure_pool.api;

import java.util.ArrayList;
import java.util.List;

public class StructurePoolConfig {
    public List<Entry> entries = new ArrayList<>();

    public static class Entry {
        public String target_pool;
        public List<Structure> structures = new ArrayList<>();

        public Entry(String targetPool, List<Structure> structures) {
            this.target_pool = targetPool;
            this.structures = structures;
        }

        public Entry(String targetPool, String structure, int weight, int limit) {
            this(targetPool, new ArrayList<>(List.of(new Structure(structure, weight, limit))));
        }

        public static class Structure {
            public String id;
            public int weight;
            public int limit;

            public Structure(String id, int weight, int limit) {
                this.id = id;
                this.weight = weight;
                this.limit = limit;
            }
        }
    }
}
