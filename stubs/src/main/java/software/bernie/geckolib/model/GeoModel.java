// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.GeckoLibException;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.cache.object.BakedGeoModel;

// Models and animations are read from the client's resources the first time they are asked for (GeckoLib bakes them on a
// resource reload); a missing or broken file, or an animation name its file lacks, throws as in GeckoLib.
public abstract class GeoModel<T extends GeoAnimatable> {
  private static final Map<ResourceLocation, BakedGeoModel> MODELS = new ConcurrentHashMap<>();
  private static final Map<ResourceLocation, Set<String>> ANIMATIONS = new ConcurrentHashMap<>();

  public abstract ResourceLocation getModelResource(T animatable);

  public abstract ResourceLocation getTextureResource(T animatable);

  public abstract ResourceLocation getAnimationResource(T animatable);

  public RenderType getRenderType(T animatable, ResourceLocation texture) { return RenderType.entityCutoutNoCull(texture); }

  // A geo file (format 1.12.0): "minecraft:geometry"[0].bones, each with a name and an optional parent.
  public BakedGeoModel getBakedModel(ResourceLocation location) {
    return MODELS.computeIfAbsent(location, id -> {
      JsonObject geometry = read(id).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
      List<String> topLevel = new ArrayList<>();
      for (JsonElement e : geometry.getAsJsonArray("bones")) if (!e.getAsJsonObject().has("parent")) topLevel.add(e.getAsJsonObject().get("name").getAsString());
      return new BakedGeoModel(id, List.copyOf(topLevel));
    });
  }

  // The animation of that name in this animatable's animation file (format 1.8.0: "animations" by name), or null if the file lacks it.
  public String getAnimation(T animatable, String name) {
    Set<String> names = ANIMATIONS.computeIfAbsent(getAnimationResource(animatable), id -> Set.copyOf(read(id).getAsJsonObject("animations").keySet()));
    return names.contains(name) ? name : null;
  }

  private static JsonObject read(ResourceLocation id) {
    try (Reader reader = Minecraft.getInstance().getResourceManager().getResourceOrThrow(id).openAsReader()) {
      return JsonParser.parseReader(reader).getAsJsonObject();
    } catch (IOException | RuntimeException e) {
      throw new GeckoLibException(id, "Unable to load file", e);
    }
  }

  // Runs every animation controller of this instance against the frame's state; each animation it sets must be in the file.
  public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
    for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
      controller.handleAnimationState(animationState);
      if (controller.getCurrentRawAnimation() != null) for (RawAnimation.Stage stage : controller.getCurrentRawAnimation().getAnimationStages())
        if (getAnimation(animatable, stage.animationName()) == null)
          throw new GeckoLibException(getAnimationResource(animatable), "Unable to find animation: " + stage.animationName() + " for " + animatable.getClass().getSimpleName());
    }
  }
}
