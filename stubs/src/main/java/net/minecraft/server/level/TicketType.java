// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server.level;

import java.util.Comparator;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * Ticket types here only store a name, comparator and timeout, and nothing reads the comparator or
 * timeout back, unlike the game's class, which exposes both.
 */
public class TicketType<T> {
    public static final TicketType<BlockPos> PORTAL = create("portal", Comparator.comparingLong(BlockPos::asLong), 300);
    private final String name; private final Comparator<T> comparator; private final long timeout;
    protected TicketType(String name, Comparator<T> comparator, long timeout) { this.name = name; this.comparator = comparator; this.timeout = timeout; }
    public static <T> TicketType<T> create(String name, Comparator<T> comparator) { return new TicketType<>(name, comparator, 0L); }
    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) { return new TicketType<>(name, comparator, lifespan); }
    @Override public String toString() { return name; }
}
