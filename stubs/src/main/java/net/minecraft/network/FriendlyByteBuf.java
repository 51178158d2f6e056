// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/** Wraps a netty buffer; the plain ByteBuf reads and writes the mod uses are delegated. */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;
    /**
     * Wraps a ByteBuf rather than extending one, unlike Minecraft's FriendlyByteBuf, which is
     * itself a ByteBuf.
     */
    public FriendlyByteBuf(ByteBuf source) { this.source = source; }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public byte readByte() { return source.readByte(); }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeVarInt(int v) { while ((v & -128) != 0) { source.writeByte(v & 127 | 128); v >>>= 7; } source.writeByte(v); return this; }
    public int readVarInt() { int v = 0, n = 0; byte b; do { b = source.readByte(); v |= (b & 127) << n++ * 7; if (n > 5) throw new RuntimeException("VarInt too big"); } while ((b & 128) != 0); return v; }
    public FriendlyByteBuf writeVarLong(long v) { while ((v & -128L) != 0) { source.writeByte((int) (v & 127) | 128); v >>>= 7; } source.writeByte((int) v); return this; }
    public long readVarLong() { long v = 0; int n = 0; byte b; do { b = source.readByte(); v |= (long) (b & 127) << n++ * 7; if (n > 10) throw new RuntimeException("VarLong too big"); } while ((b & 128) != 0); return v; }
    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }
    /**
     * Throws IllegalArgumentException where Minecraft throws EncoderException.
     */
    public FriendlyByteBuf writeUtf(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8); writeVarInt(b.length); source.writeBytes(b); return this;
    }
    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }
    public String readUtf(int max) {
        // Throws IllegalArgumentException where Minecraft throws DecoderException. It also has no
        // check that n bytes remain readable before decoding.
        int n = readVarInt(); if (n > max * 3 || n < 0) throw new IllegalArgumentException("The received encoded string buffer length is not valid: " + n);
        String s = source.toString(source.readerIndex(), n, StandardCharsets.UTF_8); source.readerIndex(source.readerIndex() + n);
        if (s.length() > max) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }
    public FriendlyByteBuf writeEnum(Enum<?> e) { return writeVarInt(e.ordinal()); }
    public <T extends Enum<T>> T readEnum(Class<T> c) { return c.getEnumConstants()[readVarInt()]; }
}
