// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.util.UUID;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

// The client singleton: it holds the current level, player, screen and the rendering helpers.
public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    public final Gui gui = new Gui(this);
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public ClientLevel level;
    public LocalPlayer player;
    public Entity cameraEntity;
    public Screen screen;
    private final Window window = new Window(1L, 854, 480);
    private final RenderTarget mainRenderTarget = new RenderTarget(true);
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final User user = new User("Player", new UUID(0L, 0L));
    private ResourceManager resourceManager = ResourceManager.Empty.INSTANCE;
    private boolean pause;

    private Minecraft() { instance = this; mainRenderTarget.resize(854, 480, false); window.setGuiScale(window.calculateScale(0, false)); }
    public static Minecraft getInstance() { return instance == null ? new Minecraft() : instance; }
    public static boolean useFancyGraphics() { return getInstance().options.graphicsMode().get().getId() >= GraphicsStatus.FANCY.getId(); }

    public void setScreen(Screen guiScreen) {
        if (screen != null) screen.removed();
        screen = guiScreen;
        pause = guiScreen != null && guiScreen.isPauseScreen();
        if (guiScreen != null) guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
    public boolean isPaused() { return pause; }
    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public TextureManager getTextureManager() { return textureManager; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public void setResourceManager(ResourceManager resourceManager) { this.resourceManager = resourceManager; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public User getUser() { return user; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public SoundManager getSoundManager() { return soundManager; }
    public MusicManager getMusicManager() { return musicManager; }
}
