// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record CubeDefinition(float originX, float originY, float originZ, float dimX, float dimY, float dimZ, int texU, int texV, boolean mirror) {
    public ModelPart.Cube bake() { return new ModelPart.Cube(originX, originY, originZ, originX + dimX, originY + dimY, originZ + dimZ); }
}
