// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;

public interface GeoRenderer<T extends GeoAnimatable> {
  // Draws the model again with another render type. Drawing is not done by this stand-in.
  default void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource bufferSource, T animatable, RenderType renderType,
                        VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay, int colour) {}
}
