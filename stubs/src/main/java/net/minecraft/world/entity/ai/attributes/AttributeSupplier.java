// Stand-in for Minecraft's AttributeSupplier: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    /**
     * The game builds a per-attribute instance that can carry modifiers; this stub keeps bare base
     * values only.
     */
    final Map<Holder<Attribute>, Double> values;

    AttributeSupplier(Map<Holder<Attribute>, Double> values) {
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> a) {
            return add(a, a.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> a, double v) {
            values.put(a, v);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(new LinkedHashMap<>(values));
        }
    }
}
