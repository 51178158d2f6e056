// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs, yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }
    public CubeListBuilder texOffs(int x, int y) { xTexOffs = x; yTexOffs = y; return this; }
    public CubeListBuilder mirror() { return mirror(true); }
    public CubeListBuilder mirror(boolean mirror) { this.mirror = mirror; return this; }
    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) { cubes.add(new CubeDefinition(x, y, z, width, height, depth, xTexOffs, yTexOffs, mirror)); return this; }
    public List<CubeDefinition> getCubes() { return List.copyOf(cubes); }
}
