// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

// Asks its state handler each frame which animation to play; keeps the chosen one until STOP.
public class AnimationController<T extends GeoAnimatable> {
  protected final T animatable;
  protected final String name;
  protected final AnimationStateHandler<T> stateHandler;
  protected RawAnimation currentRawAnimation;

  public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
    this.animatable = animatable; this.name = name; this.stateHandler = animationHandler;
  }

  public String getName() { return name; }
  public RawAnimation getCurrentRawAnimation() { return currentRawAnimation; }
  public void setAnimation(RawAnimation rawAnimation) { currentRawAnimation = rawAnimation; }

  public PlayState handleAnimationState(AnimationState<T> state) {
    PlayState result = stateHandler.handle(state.withController(this));
    if (result == PlayState.STOP) currentRawAnimation = null;
    return result;
  }

  @FunctionalInterface
  public interface AnimationStateHandler<A extends GeoAnimatable> {
    PlayState handle(AnimationState<A> state);
  }
}
