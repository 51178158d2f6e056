// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    public record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object key) {}
    public final ServerLevel level; private final ChunkGenerator generator; private final List<Ticket> tickets = new ArrayList<>();
    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) { this.level = level; this.generator = generator; }
    public ChunkGenerator getGenerator() { return generator; }
    public LevelChunk getChunkNow(int x, int z) { return level.hasChunk(x, z) ? level.getChunk(x, z) : null; }
    public LevelChunk getChunk(int x, int z, boolean load) { return load ? level.getChunk(x, z) : getChunkNow(x, z); }
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T key) {
        tickets.add(new Ticket(type, pos, radius, key));
        for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) level.getChunk(pos.x + dx, pos.z + dz);
    }
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T key) { tickets.remove(new Ticket(type, pos, radius, key)); }
}
