// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
  private final T animatable;
  private final boolean isMoving;
  protected AnimationController<T> controller;

  public AnimationState(T animatable, boolean isMoving) { this.animatable = animatable; this.isMoving = isMoving; }

  public boolean isMoving() { return isMoving; }
  public AnimationState<T> withController(AnimationController<T> controller) { this.controller = controller; return this; }
  public PlayState setAndContinue(RawAnimation animation) { controller.setAnimation(animation); return PlayState.CONTINUE; }
}
