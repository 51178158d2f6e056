// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Vector3f;

// There are no baked item models here, so item rendering draws no vertices; each stack it is asked to draw is recorded (see drawn()),
// as "<item id> x<count> <context> at <x> <y> <z>", the place being where the pose puts the item's origin.
public class ItemRenderer {
    private final List<String> drawn = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack poseStack, MultiBufferSource buffer, Level level, int seed) {
        if (stack.isEmpty()) return;
        Vector3f at = poseStack.last().pose().transformPosition(0, 0, 0, new Vector3f());
        drawn.add(String.format(java.util.Locale.ROOT, "%s x%d %s at %.2f %.2f %.2f", BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getCount(), context.name().toLowerCase(java.util.Locale.ROOT), at.x, at.y, at.z));
    }
    /** What was drawn since the frame began. */
    public List<String> drawn() { return drawn; }
}
