// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    public record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object key) {}
    public final ServerLevel level; private final ChunkGenerator generator; private final List<Ticket> tickets = new ArrayList<>();
    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) { this.level = level; this.generator = generator; }
    public ChunkGenerator getGenerator() { return generator; }
    private ChunkGeneratorStructureState generatorState; private final Set<Long> structureStarts = new HashSet<>();
    public ChunkGeneratorStructureState getGeneratorState() { if (generatorState == null) generatorState = generator.createState(level.registryAccess(), level.getSeed()); return generatorState; }
    /** A chunk's structure_starts step, run once per chunk: the starts the placements pick it for. */
    public void ensureStructureStarts(ChunkPos pos) { if (structureStarts.add(pos.toLong())) generator.createStructures(level, getGeneratorState(), pos); }
    /** Generating a new chunk: the starts of the chunks within 8, whose pieces may reach it, then its decoration (its share of their pieces, the biome's features). */
    public void generate(LevelChunk chunk) {
        if (!getGeneratorState().possibleStructureSets().isEmpty())
            for (int dx = -8; dx <= 8; dx++) for (int dz = -8; dz <= 8; dz++) ensureStructureStarts(new ChunkPos(chunk.getPos().x + dx, chunk.getPos().z + dz));
        generator.applyBiomeDecoration(level, chunk, level.structureManager());
    }
    /**
     * The game's chunk loading around a player (ChunkMap.move): when it comes into another chunk of the level, the chunks within the
     * view distance of it are generated (none is unloaded here, so a chunk it was in before has its chunks already).
     */
    public static final int VIEW_DISTANCE = 8;
    private final Map<UUID, ChunkPos> playerChunks = new HashMap<>();
    public void move(ServerPlayer player) {
        ChunkPos at = new ChunkPos(player.blockPosition());
        if (at.equals(playerChunks.put(player.getUUID(), at))) return;
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) level.getChunk(at.x + dx, at.z + dz);
    }
    public LevelChunk getChunkNow(int x, int z) { return level.hasChunk(x, z) ? level.getChunk(x, z) : null; }
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T key) {
        tickets.add(new Ticket(type, pos, radius, key));
        for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) level.getChunk(pos.x + dx, pos.z + dz);
    }
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T key) { tickets.remove(new Ticket(type, pos, radius, key)); }
}
