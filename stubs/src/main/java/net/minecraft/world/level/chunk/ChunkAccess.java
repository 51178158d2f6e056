// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos; private boolean unsaved; protected long inhabitedTime;
    protected ChunkAccess(ChunkPos pos) { chunkPos = pos; }
    public ChunkPos getPos() { return chunkPos; }
    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }
    public void incrementInhabitedTime(long t) { inhabitedTime += t; }
    public long getInhabitedTime() { return inhabitedTime; }
}
