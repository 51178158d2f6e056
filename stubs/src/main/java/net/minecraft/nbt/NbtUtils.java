// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {
    public static IntArrayTag createUUID(UUID u) { long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits(); return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}); }
    public static UUID loadUUID(Tag t) {
        // Unlike the game, the message omits the type or length found.
        if (!(t instanceof IntArrayTag a) || a.size() != 4) throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag with length 4");
        int[] i = a.getAsIntArray();
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }
}
