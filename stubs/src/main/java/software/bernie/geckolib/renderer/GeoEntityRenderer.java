// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

// Each frame runs the entity's animation controllers and then its render layers; no geometry is drawn.
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
  protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
  protected final GeoModel<T> model;

  public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
    super(renderManager);
    this.model = model;
  }

  @Override public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }

  public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) { renderLayers.add(renderLayer); return this; }

  /**
   * GeckoLib tilts a dying entity by up to this many degrees, but this stub's render never reads
   * it.
   */
  protected float getDeathMaxRotation(T animatable) { return 90f; }

  @Override
  public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
    boolean moving = entity.getDeltaMovement().horizontalDistanceSqr() > 1.0E-6D;
    model.handleAnimations(entity, entity.getId(), new AnimationState<>(entity, moving));
    BakedGeoModel bakedModel = model.getBakedModel(model.getModelResource(entity));
    RenderType renderType = model.getRenderType(entity, getTextureLocation(entity));
    // Layers always get NO_OVERLAY here, while GeckoLib passes an overlay that tints a hurt or
    // dying living entity red.
    for (GeoRenderLayer<T> layer : renderLayers)
      layer.render(poseStack, entity, bakedModel, renderType, bufferSource, bufferSource.getBuffer(renderType), partialTick, packedLight, OverlayTexture.NO_OVERLAY);
  }
}
