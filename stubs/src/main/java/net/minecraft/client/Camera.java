// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private static final Vector3f FORWARDS = new Vector3f(0, 0, -1), UP = new Vector3f(0, 1, 0), LEFT = new Vector3f(-1, 0, 0);
    private Vec3 position = Vec3.ZERO;
    private Entity entity;
    private boolean detached;
    private final Vector3f forwards = new Vector3f(FORWARDS), up = new Vector3f(UP), left = new Vector3f(LEFT);
    private final Quaternionf rotation = new Quaternionf();
    private float yRot, xRot, roll;

    public void setRotation(float yRot, float xRot) { setRotation(yRot, xRot, 0.0F); }
    // NeoForge's camera roll turns the view about its forward axis.
    public void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot; this.xRot = xRot; this.roll = roll;
        rotation.rotationYXZ((float) Math.PI - yRot * (float) (Math.PI / 180.0), -xRot * (float) (Math.PI / 180.0), -roll * (float) (Math.PI / 180.0));
        FORWARDS.rotate(rotation, forwards); UP.rotate(rotation, up); LEFT.rotate(rotation, left);
    }
    // First person: the camera sits at the entity's eyes and looks where it looks.
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        this.entity = entity; this.detached = detached;
        // The detached and mirror arguments are ignored; the real camera moves back behind the
        // entity in third person and turns around when mirrored, but here it always sits at the
        // eyes.
        position = entity.getEyePosition(partialTick);
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
    }
    public Entity getEntity() { return entity; }
    public boolean isDetached() { return detached; }
    public Vec3 getPosition() { return position; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public float getRoll() { return roll; }
    public Quaternionf rotation() { return rotation; }
    public Vector3f getLookVector() { return forwards; }
    public Vector3f getUpVector() { return up; }
    public Vector3f getLeftVector() { return left; }
}
