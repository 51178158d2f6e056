// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
// render draws one frame: the level from the camera entity's eyes, then the GUI and the open screen over it (see lastGui()).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class GameRenderer {
    // Core shaders by name, as the resource reload registers them; a name not yet loaded gives null.
    private static final Map<String, ShaderInstance> SHADERS = new HashMap<>();
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();
    private ItemStack itemActivationItem;
    private int itemActivationTicks;
    private GuiGraphics lastGui;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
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
    /** One frame. The open screen gets the mouse where the client's MouseHandler holds it, in the GUI's scaled coordinates. */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        // A new frame: what the last one drew is let go.
        BufferUploader.DRAWN.clear();
        minecraft.renderBuffers().bufferSource().drawn().clear();
        minecraft.getItemRenderer().drawn().clear();
        boolean inLevel = renderLevel && minecraft.level != null;
        if (inLevel) renderLevel(deltaTracker);
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        if (inLevel) minecraft.gui.render(graphics, deltaTracker);
        if (minecraft.screen != null) {
            var window = minecraft.getWindow();
            int mouseX = (int) (minecraft.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getWidth());
            int mouseY = (int) (minecraft.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getHeight());
            minecraft.screen.renderWithTooltip(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(minecraft.screen, graphics));
        }
        graphics.flush();
        lastGui = graphics;
    }
    /** What the last frame's GUI and screen drew. */
    public GuiGraphics lastGui() { return lastGui; }

    // The render distance is 12 chunks; the view turns the world as the camera looks, after NeoForge's ComputeCameraAngles turned the camera.
    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        Entity entity = minecraft.cameraEntity != null ? minecraft.cameraEntity : minecraft.player;
        mainCamera.setup(minecraft.level, entity, false, false, partialTick);
        Matrix4f projection = getProjectionMatrix(getFov(mainCamera, partialTick, true));
        RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(mainCamera, partialTick, mainCamera.getYRot(), mainCamera.getXRot(), mainCamera.getRoll()));
        mainCamera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
        Matrix4f view = new Matrix4f().rotation(mainCamera.rotation().conjugate(new Quaternionf()));
        minecraft.levelRenderer.renderLevel(deltaTracker, false, mainCamera, this, lightTexture, view, projection);
    }
    // The default field of view (70 degrees), as NeoForge's ComputeFov leaves it.
    public double getFov(Camera camera, float partialTick, boolean useFovSetting) { return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, partialTick, 70.0)).getFOV(); }
    public Matrix4f getProjectionMatrix(double fov) { return new Matrix4f().setPerspective((float) Math.toRadians(fov), (float) minecraft.getWindow().getWidth() / minecraft.getWindow().getHeight(), 0.05F, 12 * 16 * 4.0F); }
    public void tick() { if (itemActivationTicks > 0 && --itemActivationTicks == 0) itemActivationItem = null; }
}
