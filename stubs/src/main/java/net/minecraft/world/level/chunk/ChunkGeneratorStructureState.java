// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.chunk;

public class ChunkGeneratorStructureState {
    private final long levelSeed;
    public ChunkGeneratorStructureState(long levelSeed) { this.levelSeed = levelSeed; }
    public long getLevelSeed() { return levelSeed; }
}
