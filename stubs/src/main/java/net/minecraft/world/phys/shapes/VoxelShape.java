// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;
    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }
    public boolean isEmpty() { return boxes.isEmpty(); }
    /**
     * Returns the stored unmodifiable list each call, unlike Minecraft, which builds a new mutable
     * ArrayList every time.
     */
    public List<AABB> toAabbs() { return boxes; }
    public double min(Direction.Axis axis) { return boxes.stream().mapToDouble(b -> axis == Direction.Axis.X ? b.minX : axis == Direction.Axis.Y ? b.minY : b.minZ).min().orElse(Double.POSITIVE_INFINITY); }
    public double max(Direction.Axis axis) { return boxes.stream().mapToDouble(b -> axis == Direction.Axis.X ? b.maxX : axis == Direction.Axis.Y ? b.maxY : b.maxZ).max().orElse(Double.NEGATIVE_INFINITY); }
    public AABB bounds() { if (isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape."); return new AABB(min(Direction.Axis.X), min(Direction.Axis.Y), min(Direction.Axis.Z), max(Direction.Axis.X), max(Direction.Axis.Y), max(Direction.Axis.Z)); }
}
