// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EndCrystalRenderer;
import net.minecraft.client.renderer.entity.EnderDragonRenderer;

// The vanilla layer definitions this stand-in knows are registered up front; others can be added.
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>(Map.of(ModelLayers.ENDER_DRAGON, EnderDragonRenderer.createBodyLayer(), ModelLayers.END_CRYSTAL, EndCrystalRenderer.createBodyLayer()));

    public void register(ModelLayerLocation location, LayerDefinition definition) { roots.put(location, definition); }
    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.bakeRoot();
    }
}
