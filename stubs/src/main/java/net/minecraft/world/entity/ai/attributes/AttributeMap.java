// Stand-in for Minecraft's AttributeMap: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values.forEach((a, v) -> instances.put(a, new AttributeInstance(a, v)));
    }

    public AttributeInstance getInstance(Holder<Attribute> a) {
        return instances.get(a);
    }

    public boolean hasAttribute(Holder<Attribute> a) {
        return instances.containsKey(a);
    }

    public double getValue(Holder<Attribute> a) {
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a.value().getDescriptionId());
        return i.getValue();
    }

    public double getBaseValue(Holder<Attribute> a) {
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a.value().getDescriptionId());
        return i.getBaseValue();
    }
}
