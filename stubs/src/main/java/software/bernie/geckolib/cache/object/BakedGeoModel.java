// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.cache.object;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

// A model built from a geo file. Geo files are not read by this stand-in, so a model names its file
// and has no bones.
public record BakedGeoModel(ResourceLocation source, List<String> topLevelBones) {
}
