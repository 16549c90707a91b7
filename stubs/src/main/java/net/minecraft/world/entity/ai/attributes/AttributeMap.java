// Stand-in for Minecraft's AttributeMap: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, Double> values;

    public AttributeMap(AttributeSupplier supplier) {
        values = supplier.values;
    }

    public boolean hasAttribute(Holder<Attribute> a) {
        return values.containsKey(a);
    }

    public double getValue(Holder<Attribute> a) {
        Double v = values.get(a);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + a.value().getDescriptionId());
        return a.value().sanitizeValue(v);
    }
}
