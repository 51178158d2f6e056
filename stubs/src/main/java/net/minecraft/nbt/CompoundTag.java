// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    public static final com.mojang.serialization.Codec<CompoundTag> CODEC = new com.mojang.serialization.Codec<>() {
        @Override public Object encode(CompoundTag t) { return NbtOps.INSTANCE.toPlain(t); }
        @Override public CompoundTag decode(Object o) { if (NbtOps.INSTANCE.fromPlain(o) instanceof CompoundTag c) return c; throw new IllegalArgumentException("Not a compound: " + o); }
    };
    private final Map<String, Tag> tags;
    /**
     * Keeps keys in insertion order through a LinkedHashMap. Minecraft's CompoundTag uses a
     * HashMap, so its key order is not guaranteed.
     */
    public CompoundTag() { this(new LinkedHashMap<>()); }
    protected CompoundTag(Map<String, Tag> tags) { this.tags = tags; }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public Tag put(String k, Tag v) { if (v == null) throw new IllegalArgumentException("Invalid null NBT value with key " + k); return tags.put(k, v); }
    public void putByte(String k, byte v) { tags.put(k, NumericTag.of(TAG_BYTE, v)); }
    public void putShort(String k, short v) { tags.put(k, NumericTag.of(TAG_SHORT, v)); }
    public void putInt(String k, int v) { tags.put(k, NumericTag.of(TAG_INT, v)); }
    public void putLong(String k, long v) { tags.put(k, NumericTag.of(TAG_LONG, v)); }
    public void putFloat(String k, float v) { tags.put(k, NumericTag.of(TAG_FLOAT, v)); }
    public void putDouble(String k, double v) { tags.put(k, NumericTag.of(TAG_DOUBLE, v)); }
    public void putBoolean(String k, boolean v) { putByte(k, (byte) (v ? 1 : 0)); }
    public void putString(String k, String v) { tags.put(k, StringTag.valueOf(v)); }
    public void putUUID(String k, UUID v) { tags.put(k, NbtUtils.createUUID(v)); }
    public Tag get(String k) { return tags.get(k); }
    public byte getTagType(String k) { Tag t = tags.get(k); return t == null ? TAG_END : t.getId(); }
    public boolean contains(String k) { return tags.containsKey(k); }
    public boolean contains(String k, int type) { int t = getTagType(k); return t == type || type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE; }
    public boolean hasUUID(String k) { return tags.get(k) instanceof IntArrayTag a && a.size() == 4; }
    public UUID getUUID(String k) { return NbtUtils.loadUUID(get(k)); }
    private NumericTag num(String k) { return tags.get(k) instanceof NumericTag n ? n : null; }
    public byte getByte(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsByte(); }
    public short getShort(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsShort(); }
    public int getInt(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsInt(); }
    public long getLong(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsLong(); }
    public float getFloat(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsFloat(); }
    public double getDouble(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsDouble(); }
    public boolean getBoolean(String k) { return getByte(k) != 0; }
    public String getString(String k) { return tags.get(k) instanceof StringTag s ? s.value() : ""; }
    public int[] getIntArray(String k) { return tags.get(k) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0]; }
    public CompoundTag getCompound(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(String k, int type) { return tags.get(k) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag(); }
    public void remove(String k) { tags.remove(k); }
    public CompoundTag merge(CompoundTag o) { for (Map.Entry<String, Tag> e : o.tags.entrySet()) { if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.merge(c); else tags.put(e.getKey(), e.getValue().copy()); } return this; }
    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public CompoundTag copy() { Map<String, Tag> m = new LinkedHashMap<>(); tags.forEach((k, v) -> m.put(k, v.copy())); return new CompoundTag(m); }
    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Writes each key raw, with no quoting. Minecraft's SNBT output quotes keys that need it.
     */
    @Override public String toString() { StringBuilder sb = new StringBuilder("{"); tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v)); return sb.append('}').toString(); }
}
