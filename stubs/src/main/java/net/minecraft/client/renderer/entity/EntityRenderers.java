// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    // The vanilla renderers of the types the stand-in has; its vanilla mobs have no models of their own here, so each is drawn as a plain
    // living-entity renderer whose model is one box of the mob's size (the layers mods add with AddLayers draw over it).
    static {
        register(EntityType.END_CRYSTAL, EndCrystalRenderer::new);
        register(EntityType.ENDER_DRAGON, EnderDragonRenderer::new);
        register(EntityType.ITEM, ItemEntityRenderer::new);
        register(EntityType.ITEM_FRAME, ItemFrameRenderer::new);
        for (EntityType<? extends LivingEntity> mob : java.util.List.of(EntityType.ENDERMAN, EntityType.HUSK, EntityType.PIG, EntityType.SKELETON, EntityType.VILLAGER, EntityType.WARDEN, EntityType.WITHER, EntityType.WITHER_SKELETON, EntityType.ZOMBIE_VILLAGER))
            registerPlainMob(mob);
    }

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) { PROVIDERS.put(type, provider); }
    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
        PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        return renderers;
    }

    private static <T extends LivingEntity> void registerPlainMob(EntityType<T> type) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type), texture = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/entity/" + id.getPath() + ".png");
        float width = type.getWidth() * 16.0F, height = type.getHeight() * 16.0F;
        MeshDefinition mesh = new MeshDefinition();
        // Model space has its feet at y 24 and y growing downwards, as the renderer turns it.
        mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().addBox(-width / 2, 24.0F - height, -width / 2, width, height, width), PartPose.ZERO);
        LayerDefinition layer = LayerDefinition.create(mesh, 64, 64);
        register(type, context -> {
            ModelPart body = layer.bakeRoot();
            EntityModel<T> model = new EntityModel<>() {
                @Override public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}
                @Override public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) { body.render(poseStack, buffer, packedLight, packedOverlay, color); }
            };
            return new LivingEntityRenderer<T, EntityModel<T>>(context, model, type.getWidth() * 0.5F) {
                @Override public ResourceLocation getTextureLocation(T entity) { return texture; }
            };
        });
    }
}
