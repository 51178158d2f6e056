// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.pathfinder;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

public class Node {
    public final int x, y, z;
    private final int hash;
    public int heapIdx = -1;
    public float g, h, f;
    @Nullable public Node cameFrom;
    public boolean closed;

    public Node(int x, int y, int z) { this.x = x; this.y = y; this.z = z; this.hash = createHash(x, y, z); }
    public static int createHash(int x, int y, int z) { return y & 0xFF | (x & 32767) << 8 | (z & 32767) << 24 | (x < 0 ? Integer.MIN_VALUE : 0) | (z < 0 ? 32768 : 0); }
    public float distanceTo(Node o) { return Mth.sqrt(distanceToSqr(o)); }
    public float distanceToSqr(Node o) { float dx = o.x - x, dy = o.y - y, dz = o.z - z; return dx * dx + dy * dy + dz * dz; }
    public float distanceTo(BlockPos p) { float dx = p.getX() - x, dy = p.getY() - y, dz = p.getZ() - z; return Mth.sqrt(dx * dx + dy * dy + dz * dz); }
    public BlockPos asBlockPos() { return new BlockPos(x, y, z); }
    public boolean inOpenSet() { return heapIdx >= 0; }
    @Override public boolean equals(Object o) { return o instanceof Node n && hash == n.hash && x == n.x && y == n.y && z == n.z; }
    @Override public int hashCode() { return hash; }
    @Override public String toString() { return "Node{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
