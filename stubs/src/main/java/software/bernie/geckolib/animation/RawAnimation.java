// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

// An ordered list of animation names, each played once or looped.
public final class RawAnimation {
  private final List<Stage> animationList = new ArrayList<>();

  private RawAnimation() {}

  public static RawAnimation begin() { return new RawAnimation(); }
  public RawAnimation thenPlay(String animationName) { animationList.add(new Stage(animationName, false)); return this; }
  public RawAnimation thenLoop(String animationName) { animationList.add(new Stage(animationName, true)); return this; }
  public List<Stage> getAnimationStages() { return animationList; }

  public record Stage(String animationName, boolean loop) {}
}
