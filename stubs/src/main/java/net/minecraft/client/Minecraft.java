// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.util.UUID;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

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
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    /** What the camera looks at, picked before the use and attack keys are handled. */
    public HitResult hitResult;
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
        if (guiScreen != null) KeyMapping.releaseAll();
        pause = guiScreen != null && guiScreen.isPauseScreen();
        if (guiScreen != null) guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
    public boolean isPaused() { return pause; }
    /** Leaving the world: the connection, if the client has one (a player), closes (the server removes the player) and the client drops its level, player and screen. */
    public void disconnect() {
        if (player != null) net.neoforged.neoforge.network.registration.NetworkRegistry.disconnect();
        level = null; player = null; cameraEntity = null;
        setScreen(null);
    }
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
    // Each client tick with no screen open (the host's client tick calls it): the hotbar keys pick the selected slot; while the player
    // uses an item, the use key let up releases it (its clicks meanwhile are dropped); otherwise each click of the attack and use keys plays it.
    public void handleKeybinds() {
        for (int i = 0; i < 9; i++) while (options.keyHotbarSlots[i].consumeClick()) player.getInventory().selected = i;
        if (player.isUsingItem()) {
            if (!options.keyUse.isDown()) gameMode.releaseUsingItem(player);
            while (options.keyAttack.consumeClick() || options.keyUse.consumeClick()) {}
        } else {
            while (options.keyAttack.consumeClick()) startAttack();
            while (options.keyUse.consumeClick()) startUseItem();
        }
    }
    // The use key (right button): for the main hand, then the off hand, NeoForge's ClientHooks.onClickInput posts the key's
    // InteractionKeyMappingTriggered; cancelled, the key does nothing more (the hand swings if the listeners leave it to).
    // Otherwise an entity looked at is interacted with, then a held item is used; the first hand whose action consumes ends it.
    public void startUseItem() {
        if (player == null) return;
        pick();
        for (InteractionHand hand : InteractionHand.values()) {
            var input = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand));
            if (input.isCanceled()) { if (input.shouldSwingHand()) player.swing(hand); return; }
            InteractionResult result = hitResult instanceof EntityHitResult hit ? gameMode.interact(player, hit.getEntity(), hand) : InteractionResult.PASS;
            if (!result.consumesAction() && !player.getItemInHand(hand).isEmpty()) result = gameMode.useItem(player, hand);
            if (result.consumesAction()) { if (result == InteractionResult.SUCCESS && input.shouldSwingHand()) player.swing(hand); return; }
        }
    }
    // The attack key (left button): the key's InteractionKeyMappingTriggered for the main hand; not cancelled, the entity looked
    // at is attacked. The hand swings unless a listener said not to.
    public void startAttack() {
        if (player == null) return;
        pick();
        var input = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
        if (!input.isCanceled() && hitResult instanceof EntityHitResult hit) gameMode.attack(player, hit.getEntity());
        if (input.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
    }
    // The pick the game makes each tick before it handles the keys: the nearest pickable entity on the camera's line of sight
    // within the player's entity reach, else a miss at the reach's end. The client level holds no blocks from the server (the
    // host sends no block packets), so no block is hit or stands in the way.
    private void pick() {
        Entity camera = cameraEntity != null ? cameraEntity : player;
        Vec3 eye = camera.getEyePosition(), look = camera.getLookAngle();
        Vec3 end = eye.add(look.scale(player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE)));
        hitResult = BlockHitResult.miss(end, net.minecraft.core.Direction.getNearest(-look.x, -look.y, -look.z), net.minecraft.core.BlockPos.containing(end));
        double nearest = Double.MAX_VALUE;
        for (Entity e : level.getEntities(camera, new AABB(eye, end).inflate(1.0), e -> !e.isSpectator() && e.isPickable())) {
            Vec3 at = e.getBoundingBox().contains(eye) ? eye : e.getBoundingBox().clip(eye, end).orElse(null);
            if (at != null && eye.distanceToSqr(at) < nearest) { nearest = eye.distanceToSqr(at); hitResult = new EntityHitResult(e, at); }
        }
    }
}
