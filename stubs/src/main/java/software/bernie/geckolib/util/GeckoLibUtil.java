// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.util;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

public final class GeckoLibUtil {
  public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) { return new AnimatableInstanceCache(animatable); }
}
