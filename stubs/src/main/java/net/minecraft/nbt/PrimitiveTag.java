// Stand-in for Minecraft's numeric and array tags: plain behaviour for this mod's code, not the real classes.
package net.minecraft.nbt;

import java.util.Arrays;

final class PrimitiveTag implements Tag {
    final byte type;
    final Object value;

    PrimitiveTag(byte type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public byte getId() {
        return type;
    }

    @Override
    public Tag copy() {
        return value instanceof int[] a ? new PrimitiveTag(type, a.clone())
                : value instanceof long[] l ? new PrimitiveTag(type, l.clone()) : this;
    }

    @Override
    public String getAsString() {
        // Gives plain Java text such as [1, 2], not Minecraft's SNBT form.
        return value instanceof int[] a ? Arrays.toString(a) : value instanceof long[] l ? Arrays.toString(l) : String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrimitiveTag p && p.type == type && Arrays.deepEquals(new Object[] {value}, new Object[] {p.value});
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] {value});
    }
}
