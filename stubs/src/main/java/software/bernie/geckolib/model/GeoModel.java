// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.model;

import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;

public abstract class GeoModel<T extends GeoAnimatable> {
  public abstract ResourceLocation getModelResource(T animatable);

  public abstract ResourceLocation getTextureResource(T animatable);

  public abstract ResourceLocation getAnimationResource(T animatable);

  public RenderType getRenderType(T animatable, ResourceLocation texture) { return RenderType.entityCutoutNoCull(texture); }

  public BakedGeoModel getBakedModel(ResourceLocation location) { return new BakedGeoModel(location, List.of()); }

  // Runs every animation controller of this instance against the frame's state.
  public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
    for (AnimationController<T> controller : manager.getAnimationControllers().values()) controller.handleAnimationState(animationState);
  }
}
