// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
// The level part of a frame: the fog is set up (FogRenderer); no terrain, sky or weather is drawn; the entities are, by their renderers, and NeoForge's render stages
// are posted in the game's order. Particles are kept as they are added and drawn (recorded, see particles()) by the next frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;

public class LevelRenderer {
    /** A particle as the level was asked to add it. */
    public record Particle(ParticleOptions options, Vec3 position, Vec3 velocity) {}

    private final Minecraft minecraft;
    private final List<Particle> added = new ArrayList<>(), drawnParticles = new ArrayList<>();

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        int sky = level.getBrightness(LightLayer.SKY, pos), block = level.getBrightness(LightLayer.BLOCK, pos);
        int emission = level.getBlockState(pos).getLightEmission();
        return sky << 20 | Math.max(block, emission) << 4;
    }

    private final java.util.Map<BlockPos, net.minecraft.client.resources.sounds.SoundInstance> playingJukeboxSongs = new java.util.HashMap<>();
    /** A level event the server sent: a jukebox's song starts (its id in the song registry) or stops. */
    public void levelEvent(int type, BlockPos pos, int data) {
        if (type == net.minecraft.world.level.block.entity.JukeboxBlockEntity.SOUND_PLAY_JUKEBOX_SONG)
            minecraft.level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.JUKEBOX_SONG).getHolder(data).ifPresent(song -> playJukeboxSong(song, pos));
        else if (type == net.minecraft.world.level.block.entity.JukeboxBlockEntity.SOUND_STOP_JUKEBOX_SONG) stopJukeboxSong(pos);
    }
    // The song's sound plays from the jukebox through the sound manager, and the GUI shows what is playing.
    private void playJukeboxSong(net.minecraft.core.Holder<net.minecraft.world.item.JukeboxSong> song, BlockPos pos) {
        stopJukeboxSong(pos);
        var sound = net.minecraft.client.resources.sounds.SimpleSoundInstance.forJukeboxSong(song.value().soundEvent().value(), Vec3.atCenterOf(pos));
        playingJukeboxSongs.put(pos.immutable(), sound);
        minecraft.getSoundManager().play(sound);
        minecraft.gui.setNowPlaying(song.value().description());
    }
    private void stopJukeboxSong(BlockPos pos) { var sound = playingJukeboxSongs.remove(pos); if (sound != null) minecraft.getSoundManager().stop(sound); }

    public void addParticle(ParticleOptions options, boolean force, double x, double y, double z, double dx, double dy, double dz) { added.add(new Particle(options, new Vec3(x, y, z), new Vec3(dx, dy, dz))); }
    /** The particles the last frame drew: those added since the frame before. */
    public List<Particle> particles() { return drawnParticles; }

    /** frustumMatrix turns world directions into the camera's view; the camera stands at the origin of what is drawn. */
    public void renderLevel(DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        FogRenderer.setupColor(camera, partialTick, minecraft.level);
        FogRenderer.levelFogColor();
        FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_TERRAIN, Math.max(12 * 16, 32.0F), partialTick);
        Vec3 cam = camera.getPosition();
        Frustum frustum = new Frustum(frustumMatrix, projectionMatrix);
        frustum.prepare(cam.x, cam.y, cam.z);
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        dispatcher.drawn().clear();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();

        // The entities: the camera's own entity only when the camera stands outside it.
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity == camera.getEntity() && !camera.isDetached()) continue;
            // The stand-in has no renderer for some vanilla types (arrows, orbs, falling blocks...); those are not drawn.
            if (dispatcher.getRenderer(entity) == null || !dispatcher.shouldRender(entity, frustum, cam.x, cam.y, cam.z)) continue;
            double x = Mth.lerp(partialTick, entity.xOld, entity.getX()), y = Mth.lerp(partialTick, entity.yOld, entity.getY()), z = Mth.lerp(partialTick, entity.zOld, entity.getZ());
            dispatcher.render(entity, x - cam.x, y - cam.y, z - cam.z, Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, new PoseStack(), buffers, dispatcher.getPackedLightCoords(entity, partialTick));
        }
        buffers.endBatch();
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, frustumMatrix, projectionMatrix, deltaTracker, camera, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, frustumMatrix, projectionMatrix, deltaTracker, camera, frustum);
        drawnParticles.clear();
        drawnParticles.addAll(added);
        added.clear();
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, frustumMatrix, projectionMatrix, deltaTracker, camera, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, frustumMatrix, projectionMatrix, deltaTracker, camera, frustum);
        buffers.endBatch();
    }

    // NeoForge hands each stage a pose holding the camera's view, so a listener translates by the camera position to draw in world coordinates.
    private void stage(RenderLevelStageEvent.Stage stage, Matrix4f frustumMatrix, Matrix4f projectionMatrix, DeltaTracker deltaTracker, Camera camera, Frustum frustum) {
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(frustumMatrix);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projectionMatrix, deltaTracker, camera, frustum));
    }
}
