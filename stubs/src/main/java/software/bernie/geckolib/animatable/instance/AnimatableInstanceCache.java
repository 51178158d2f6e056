// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.animatable.instance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;

// One animation manager per instance id (an entity's id), built on first use.
public class AnimatableInstanceCache {
  protected final GeoAnimatable animatable;
  private final Map<Long, AnimatableManager<?>> managers = new ConcurrentHashMap<>();

  public AnimatableInstanceCache(GeoAnimatable animatable) { this.animatable = animatable; }

  @SuppressWarnings("unchecked")
  public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
    return (AnimatableManager<T>) managers.computeIfAbsent(uniqueId, id -> new AnimatableManager<>(animatable));
  }
}
