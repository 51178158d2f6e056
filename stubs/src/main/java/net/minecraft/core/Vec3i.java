// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    /**
     * Reads any list of ints, uses the first three, and throws when the list is shorter; the
     * game's codec instead returns an error result unless there are exactly three ints.
     */
    public static final com.mojang.serialization.Codec<Vec3i> CODEC = com.mojang.serialization.Codec.INT.listOf().xmap(l -> new Vec3i(l.get(0), l.get(1), l.get(2)), v -> java.util.List.of(v.getX(), v.getY(), v.getZ()));
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    private int x, y, z;
    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    protected Vec3i setX(int x) { this.x = x; return this; }
    protected Vec3i setY(int y) { this.y = y; return this; }
    protected Vec3i setZ(int z) { this.z = z; return this; }
    public Vec3i offset(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz); }
    public Vec3i offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }
    public Vec3i subtract(Vec3i v) { return offset(-v.getX(), -v.getY(), -v.getZ()); }
    public Vec3i multiply(int s) { return new Vec3i(x * s, y * s, z * s); }
    public Vec3i above() { return offset(0, 1, 0); }
    public Vec3i below() { return offset(0, -1, 0); }
    public Vec3i relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public Vec3i cross(Vec3i v) { return new Vec3i(y * v.getZ() - z * v.getY(), z * v.getX() - x * v.getZ(), x * v.getY() - y * v.getX()); }
    public double distSqr(Vec3i v) { return distToLowCornerSqr(v.getX(), v.getY(), v.getZ()); }
    public double distToCenterSqr(Position p) { return distToCenterSqr(p.x(), p.y(), p.z()); }
    public double distToCenterSqr(double px, double py, double pz) { double a = x + 0.5 - px, b = y + 0.5 - py, c = z + 0.5 - pz; return a * a + b * b + c * c; }
    public double distToLowCornerSqr(double px, double py, double pz) { double a = x - px, b = y - py, c = z - pz; return a * a + b * b + c * c; }
    public int distManhattan(Vec3i v) { return Math.abs(v.getX() - x) + Math.abs(v.getY() - y) + Math.abs(v.getZ() - z); }
    public int get(Direction.Axis a) { return a.choose(x, y, z); }
    @Override public boolean equals(Object o) { return o instanceof Vec3i v && v.getX() == x && v.getY() == y && v.getZ() == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i v) { return y != v.getY() ? Integer.compare(y, v.getY()) : z != v.getZ() ? Integer.compare(z, v.getZ()) : Integer.compare(x, v.getX()); }
    /**
     * Prints "[x, y, z]", while the game's Vec3i prints the class name followed by x=, y= and z=
     * fields.
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
