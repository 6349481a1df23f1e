// Stand-in for Minecraft 1.21.1 (not the real game): a map of named tags; missing or mistyped keys read as zero/empty, as in the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean contains(String key, int type) { Tag t = tags.get(key); return t != null && t.getId() == type; }
    public boolean isEmpty() { return tags.isEmpty(); }
    public Tag get(String key) { return tags.get(key); }
    public void remove(String key) { tags.remove(key); }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putInt(String key, int v) { tags.put(key, new Value(TAG_INT, v)); }
    public void putLong(String key, long v) { tags.put(key, new Value(TAG_LONG, v)); }
    public void putDouble(String key, double v) { tags.put(key, new Value(TAG_DOUBLE, v)); }
    public void putBoolean(String key, boolean v) { tags.put(key, new Value(TAG_BYTE, (byte) (v ? 1 : 0))); }
    public void putString(String key, String v) { tags.put(key, new Value(TAG_STRING, v)); }
    public void putIntArray(String key, int[] v) { tags.put(key, new Value(TAG_INT_ARRAY, v.clone())); }

    private Object value(String key, byte type) {
        return tags.get(key) instanceof Value v && v.getId() == type ? v.value() : null;
    }

    /**
     * In this stub any other numeric tag type reads as 0, while the game converts between numeric
     * tags, so reading a long or byte tag as an int gives its number.
     */
    public int getInt(String key) { return value(key, TAG_INT) instanceof Integer i ? i : 0; }
    public long getLong(String key) { return value(key, TAG_LONG) instanceof Long l ? l : 0L; }
    public double getDouble(String key) { return value(key, TAG_DOUBLE) instanceof Double d ? d : 0.0; }
    public boolean getBoolean(String key) { return value(key, TAG_BYTE) instanceof Byte b && b != 0; }
    public String getString(String key) { return value(key, TAG_STRING) instanceof String s ? s : ""; }
    public int[] getIntArray(String key) { return value(key, TAG_INT_ARRAY) instanceof int[] a ? a.clone() : new int[0]; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType) ? l : new ListTag();
    }

    /**
     * This stub compares the printed text, so key order matters and int 1 equals long 1 or string
     * "1", while the game compares the maps by value and type.
     */
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':')
                .append(v instanceof Value val && val.value() instanceof int[] a ? java.util.Arrays.toString(a)
                        : v instanceof Value val ? String.valueOf(val.value()) : v.toString()));
        return b.append('}').toString();
    }
}
