// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection intersection = new FrustumIntersection();
    private double camX, camY, camZ;

    public Frustum(Matrix4f frustum, Matrix4f projection) { intersection.set(projection.mul(frustum, new Matrix4f())); }
    public void prepare(double camX, double camY, double camZ) { this.camX = camX; this.camY = camY; this.camZ = camZ; }
    public boolean isVisible(AABB box) {
        int i = intersection.intersectAab((float) (box.minX - camX), (float) (box.minY - camY), (float) (box.minZ - camZ), (float) (box.maxX - camX), (float) (box.maxY - camY), (float) (box.maxZ - camZ));
        return i == FrustumIntersection.INSIDE || i == FrustumIntersection.INTERSECT;
    }
}
