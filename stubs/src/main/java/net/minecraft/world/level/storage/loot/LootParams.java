// Stand-in for Minecraft's LootParams: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    private LootParams(Map<LootContextParam<?>, Object> params, float luck) {
        this.params = params;
        this.luck = luck;
    }

    public float getLuck() {
        return luck;
    }

    public static class Builder {
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        /**
         * The level is not kept, unlike Minecraft, whose built params carry it.
         */
        public Builder(ServerLevel level) {
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /**
         * Only missing required parameters are rejected, whereas Minecraft also throws for any
         * parameter the set does not allow.
         */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> p : set.required()) {
                if (!params.containsKey(p)) {
                    throw new IllegalArgumentException("Missing required loot parameter " + p.name());
                }
            }
            return new LootParams(Map.copyOf(params), luck);
        }
    }
}
