// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Just collects the registered controllers by name, a repeated name keeping the last, without
 * GeckoLib's tick and animation state.
 */
public class AnimatableManager<T extends GeoAnimatable> {
  private final Map<String, AnimationController<T>> animationControllers = new LinkedHashMap<>();

  @SuppressWarnings("unchecked")
  public AnimatableManager(GeoAnimatable animatable) {
    ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
    animatable.registerControllers(registrar);
    for (AnimationController<? extends GeoAnimatable> controller : registrar.controllers()) animationControllers.put(controller.getName(), (AnimationController<T>) controller);
  }

  public Map<String, AnimationController<T>> getAnimationControllers() { return animationControllers; }

  public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
    public ControllerRegistrar add(AnimationController<?> controller) { controllers.add(controller); return this; }
  }
}
