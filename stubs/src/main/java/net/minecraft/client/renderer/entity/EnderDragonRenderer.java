// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonRenderer extends EntityRenderer<EnderDragon> {
    private static final ResourceLocation DRAGON_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/enderdragon/dragon.png");
    private static final ResourceLocation CRYSTAL_BEAM_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/end_crystal/end_crystal_beam.png");
    private final DragonModel model;

    public EnderDragonRenderer(EntityRendererProvider.Context context) { super(context); shadowRadius = 0.5F; model = new DragonModel(context.bakeLayer(ModelLayers.ENDER_DRAGON)); }
    /**
     * Only the model is drawn, with no overlay. The game's renderer also turns the dragon by its
     * yaw and pitch, tints it when hurt, and draws the glowing eyes, the death effect and the beam
     * to its healing crystal.
     */
    @Override public void render(EnderDragon entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        model.prepareMobModel(entity, 0, 0, partialTick);
        model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(DRAGON_LOCATION)), packedLight, OverlayTexture.NO_OVERLAY, -1);
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    public static void renderCrystalBeams(float x, float y, float z, float partialTick, int tickCount, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float horizontal = (float) Math.sqrt(x * x + z * z), length = (float) Math.sqrt(x * x + y * y + z * z);
        poseStack.pushPose();
        poseStack.translate(0.0F, 2.0F, 0.0F);
        poseStack.mulPose(Axis.YP.rotation((float) -Math.atan2(z, x) - (float) (Math.PI / 2)));
        poseStack.mulPose(Axis.XP.rotation((float) -Math.atan2(horizontal, y) - (float) (Math.PI / 2)));
        // The game draws this beam with entitySmoothCutout, not entityCutoutNoCull.
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutoutNoCull(CRYSTAL_BEAM_LOCATION));
        float v0 = -(tickCount + partialTick) * 0.01F, v1 = length / 32.0F - (tickCount + partialTick) * 0.01F, px = 0, py = 0.75F, pu = 0;
        PoseStack.Pose pose = poseStack.last();
        for (int i = 1; i <= 8; i++) {
            float nx = (float) Math.sin(i * Math.PI * 2 / 8) * 0.75F, ny = (float) Math.cos(i * Math.PI * 2 / 8) * 0.75F, nu = i / 8.0F;
            vc.addVertex(pose, px * 0.2F, py * 0.2F, 0).setColor(0xFF000000).setUv(pu, v0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(pose, 0, -1, 0);
            vc.addVertex(pose, px, py, length).setColor(-1).setUv(pu, v1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(pose, 0, -1, 0);
            vc.addVertex(pose, nx, ny, length).setColor(-1).setUv(nu, v1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(pose, 0, -1, 0);
            vc.addVertex(pose, nx * 0.2F, ny * 0.2F, 0).setColor(0xFF000000).setUv(nu, v0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(pose, 0, -1, 0);
            px = nx; py = ny; pu = nu;
        }
        poseStack.popPose();
    }

    // A reduced dragon: head, neck, body and two wings, in vanilla proportions.
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-8.0F, -8.0F, -10.0F, 16.0F, 16.0F, 16.0F).addBox(-6.0F, -1.0F, -24.0F, 12.0F, 5.0F, 16.0F), PartPose.offset(0.0F, 20.0F, -62.0F));
        root.addOrReplaceChild("neck", CubeListBuilder.create().addBox(-5.0F, -5.0F, -5.0F, 10.0F, 10.0F, 10.0F), PartPose.offset(0.0F, 20.0F, -12.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-12.0F, 0.0F, -16.0F, 24.0F, 24.0F, 64.0F), PartPose.offset(0.0F, 4.0F, 8.0F));
        root.addOrReplaceChild("left_wing", CubeListBuilder.create().addBox(0.0F, -4.0F, -4.0F, 56.0F, 8.0F, 8.0F), PartPose.offset(12.0F, 5.0F, 2.0F));
        root.addOrReplaceChild("right_wing", CubeListBuilder.create().addBox(-56.0F, -4.0F, -4.0F, 56.0F, 8.0F, 8.0F), PartPose.offset(-12.0F, 5.0F, 2.0F));
        return LayerDefinition.create(mesh, 256, 256);
    }
    @Override public ResourceLocation getTextureLocation(EnderDragon entity) { return DRAGON_LOCATION; }

    public static class DragonModel extends EntityModel<EnderDragon> {
        private final ModelPart head, neck, body, leftWing, rightWing;
        private EnderDragon entity;
        private float partialTick;

        public DragonModel(ModelPart root) { head = root.getChild("head"); neck = root.getChild("neck"); body = root.getChild("body"); leftWing = root.getChild("left_wing"); rightWing = root.getChild("right_wing"); }
        @Override public void prepareMobModel(EnderDragon entity, float limbSwing, float limbSwingAmount, float partialTick) { this.entity = entity; this.partialTick = partialTick; }
        @Override public void setupAnim(EnderDragon entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}
        // The wings beat with the dragon's flap time.
        @Override public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            // Only the wing roll moves in this stub. The game's model poses the head, neck and
            // tail from the dragon's past flight positions each frame.
            float flap = entity == null ? 0 : (entity.oFlapTime + (entity.flapTime - entity.oFlapTime) * partialTick) * (float) (Math.PI * 2);
            leftWing.zRot = ((float) Math.sin(flap) + 0.125F) * 0.8F;
            rightWing.zRot = -leftWing.zRot;
            for (ModelPart part : new ModelPart[] {body, neck, head, leftWing, rightWing}) part.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
    }
}
