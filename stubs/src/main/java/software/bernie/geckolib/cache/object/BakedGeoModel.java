// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.cache.object;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

// A model built from a geo file: the names of its bones that have no parent (nothing is drawn, so cubes are not kept).
public record BakedGeoModel(ResourceLocation source, List<String> topLevelBones) {
}
