// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public class GameRenderer {
    // Core shaders by name, as the resource reload registers them; a name not yet loaded gives null.
    private static final Map<String, ShaderInstance> SHADERS = new HashMap<>();
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();
    private ItemStack itemActivationItem;
    private int itemActivationTicks;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
    public static void registerShader(String name, ShaderInstance shader) { SHADERS.put(name, shader); }
    public static ShaderInstance getPositionColorShader() { return SHADERS.get("position_color"); }
    public static ShaderInstance getParticleShader() { return SHADERS.get("particle"); }
    public static ShaderInstance getRendertypeSolidShader() { return SHADERS.get("rendertype_solid"); }
    public static ShaderInstance getRendertypeCutoutMippedShader() { return SHADERS.get("rendertype_cutout_mipped"); }
    public static ShaderInstance getRendertypeCutoutShader() { return SHADERS.get("rendertype_cutout"); }
    public static ShaderInstance getRendertypeTranslucentShader() { return SHADERS.get("rendertype_translucent"); }
    public static ShaderInstance getRendertypeEntityCutoutNoCullShader() { return SHADERS.get("rendertype_entity_cutout_no_cull"); }
    public static ShaderInstance getRendertypeEyesShader() { return SHADERS.get("rendertype_eyes"); }
    public static ShaderInstance getRendertypeEnergySwirlShader() { return SHADERS.get("rendertype_energy_swirl"); }
    public static ShaderInstance getRendertypeTextShader() { return SHADERS.get("rendertype_text"); }
    public static ShaderInstance getRendertypeLightningShader() { return SHADERS.get("rendertype_lightning"); }
    public Camera getMainCamera() { return mainCamera; }
    public LightTexture lightTexture() { return lightTexture; }
    public void displayItemActivation(ItemStack stack) { itemActivationItem = stack; itemActivationTicks = 40; }
    public void tick() { if (itemActivationTicks > 0 && --itemActivationTicks == 0) itemActivationItem = null; }
}
