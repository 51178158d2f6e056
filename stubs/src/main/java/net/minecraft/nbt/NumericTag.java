// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    private final byte id; private final Number value;
    private NumericTag(byte id, Number value) { this.id = id; this.value = value; }
    /**
     * Keeps the Number as given, not narrowed to the id, so of(TAG_BYTE, 300) gives 300 from
     * getAsInt, unlike Minecraft's per-type tags such as ByteTag.
     */
    public static NumericTag of(byte id, Number value) { return new NumericTag(id, value); }
    public byte getAsByte() { return value.byteValue(); }
    public short getAsShort() { return value.shortValue(); }
    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public float getAsFloat() { return value.floatValue(); }
    public double getAsDouble() { return value.doubleValue(); }
    public Number getAsNumber() { return value; }
    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    @Override public String toString() { return value + switch (id) { case TAG_BYTE -> "b"; case TAG_SHORT -> "s"; case TAG_LONG -> "L"; case TAG_FLOAT -> "f"; case TAG_DOUBLE -> "d"; default -> ""; }; }
}
