// Stand-in for Minecraft's CompoundTag: plain behaviour for this mod's code, not the real class.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, so getAllKeys and copy follow the order of the put calls;
     * Minecraft backs the compound with a hash map, so its key order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /**
     * A null tag is stored here, unlike Minecraft, which throws IllegalArgumentException for a
     * null value.
     */
    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    private void prim(String key, byte type, Object value) {
        tags.put(key, new PrimitiveTag(type, value));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        prim(key, TAG_BYTE, (byte) (value ? 1 : 0));
    }

    public void putByte(String key, byte value) {
        prim(key, TAG_BYTE, value);
    }

    public void putInt(String key, int value) {
        prim(key, TAG_INT, value);
    }

    public void putLong(String key, long value) {
        prim(key, TAG_LONG, value);
    }

    public void putFloat(String key, float value) {
        prim(key, TAG_FLOAT, value);
    }

    public void putDouble(String key, double value) {
        prim(key, TAG_DOUBLE, value);
    }

    public void putIntArray(String key, int[] value) {
        prim(key, TAG_INT_ARRAY, value);
    }

    public void putLongArray(String key, long[] value) {
        prim(key, TAG_LONG_ARRAY, value);
    }

    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        putIntArray(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof PrimitiveTag p && p.value instanceof int[] a && a.length == 4;
    }

    public UUID getUUID(String key) {
        if (!hasUUID(key)) {
            throw new IllegalArgumentException("Expected UUID-Tag at " + key);
        }
        int[] a = getIntArray(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    private byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? 0 : t.getId();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        byte t = getTagType(key);
        return t == type || type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }

    private Number num(String key) {
        return tags.get(key) instanceof PrimitiveTag p && p.value instanceof Number n ? n : 0;
    }

    public byte getByte(String key) {
        return num(key).byteValue();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public int getInt(String key) {
        return num(key).intValue();
    }

    public long getLong(String key) {
        return num(key).longValue();
    }

    public float getFloat(String key) {
        return num(key).floatValue();
    }

    public double getDouble(String key) {
        return num(key).doubleValue();
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof PrimitiveTag p && p.value instanceof int[] a ? a : new int[0];
    }

    public long[] getLongArray(String key) {
        return tags.get(key) instanceof PrimitiveTag p && p.value instanceof long[] a ? a : new long[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        tags.forEach((k, v) -> out.tags.put(k, v.copy()));
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String getAsString() {
        // Returns Map.toString of the entries rather than the SNBT text Minecraft produces.
        return tags.toString();
    }
}
