// Stand-in for Minecraft 1.21.1: the client's entity renderers, one per entity type, and the drawing of one entity in a frame.
// It records how many entities each renderer drew in the current frame (see drawn()), so a frame can be read.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    /** Built from the registered providers when the client's resources load, with the layers AddLayers added (the launcher fills it). */
    public Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private final Map<String, Integer> drawn = new TreeMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) { return (EntityRenderer<? super T>) renderers.get(entity.getType()); }
    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) { return getRenderer(entity).shouldRender(entity, frustum, camX, camY, camZ); }
    // The light at the entity's block: sky and block light packed as the light texture reads them.
    public <E extends Entity> int getPackedLightCoords(E entity, float partialTick) { return LevelRenderer.getLightColor(entity.level(), entity.blockPosition()); }

    /** Draws the entity x, y, z from the camera. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
        poseStack.popPose();
        Class<?> type = renderer.getClass();
        drawn.merge(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath() + " by " + (type.isAnonymousClass() ? type.getSuperclass() : type).getSimpleName(), 1, Integer::sum);
    }

    /** What the current frame drew: "entity type by renderer" to how many. */
    public Map<String, Integer> drawn() { return drawn; }
}
