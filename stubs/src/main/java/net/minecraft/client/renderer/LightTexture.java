// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;
    private boolean lightLayerOn;

    public void turnOnLightLayer() { lightLayerOn = true; }
    public void turnOffLightLayer() { lightLayerOn = false; }
}
