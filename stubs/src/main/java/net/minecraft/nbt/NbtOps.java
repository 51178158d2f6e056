// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Converts NBT to and from the plain data the codecs use (String, Number, Boolean, List, Map). */
public final class NbtOps {
    public static final NbtOps INSTANCE = new NbtOps();
    /**
     * Minecraft's NbtOps is a DynamicOps over Tag. This bridge to plain objects, used by the stub
     * Codec, has no counterpart there.
     */
    public Tag fromPlain(Object o) {
        if (o instanceof Tag t) return t;
        if (o instanceof String s) return StringTag.valueOf(s);
        if (o instanceof Boolean b) return NumericTag.of(Tag.TAG_BYTE, (byte) (b ? 1 : 0));
        if (o instanceof Byte n) return NumericTag.of(Tag.TAG_BYTE, n);
        if (o instanceof Short n) return NumericTag.of(Tag.TAG_SHORT, n);
        if (o instanceof Integer n) return NumericTag.of(Tag.TAG_INT, n);
        if (o instanceof Long n) return NumericTag.of(Tag.TAG_LONG, n);
        if (o instanceof Float n) return NumericTag.of(Tag.TAG_FLOAT, n);
        if (o instanceof Double n) return NumericTag.of(Tag.TAG_DOUBLE, n);
        if (o instanceof Map<?, ?> m) { CompoundTag c = new CompoundTag(); m.forEach((k, v) -> c.put(String.valueOf(k), fromPlain(v))); return c; }
        if (o instanceof List<?> l) { ListTag t = new ListTag(); for (Object e : l) t.add(fromPlain(e)); return t; }
        throw new IllegalArgumentException("Cannot convert to NBT: " + o);
    }
    public Object toPlain(Tag t) {
        if (t instanceof StringTag s) return s.value();
        if (t instanceof NumericTag n) return n.getAsNumber();
        if (t instanceof IntArrayTag a) { List<Object> l = new ArrayList<>(); for (int i : a.getAsIntArray()) l.add(i); return l; }
        if (t instanceof CompoundTag c) { Map<String, Object> m = new LinkedHashMap<>(); for (String k : c.getAllKeys()) m.put(k, toPlain(c.get(k))); return m; }
        if (t instanceof ListTag l) { List<Object> out = new ArrayList<>(); for (Tag e : l) out.add(toPlain(e)); return out; }
        throw new IllegalArgumentException("Cannot convert NBT: " + t);
    }
}
