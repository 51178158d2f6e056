// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    // The client's own brewing recipes, built as its connection builds them.
    private final net.minecraft.world.item.alchemy.PotionBrewing potionBrewing = net.minecraft.world.item.alchemy.PotionBrewing.bootstrap();
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) { super(dimension, registryAccess, true); }
    @Override public net.minecraft.world.item.alchemy.PotionBrewing potionBrewing() { return potionBrewing; }
    public Iterable<Entity> entitiesForRendering() { return entities.values(); }
    // The chunks the server sends: the in-process client reads the blocks of the server's level of its dimension.
    @Override public net.minecraft.world.level.block.state.BlockState getBlockState(net.minecraft.core.BlockPos pos) {
        net.minecraft.server.level.ServerPlayer joined = net.neoforged.neoforge.network.registration.NetworkRegistry.serverPlayer();
        Level server = joined == null ? null : joined.server.getLevel(dimension());
        return server != null ? server.getBlockState(pos) : super.getBlockState(pos);
    }
    @Override public void levelEvent(net.minecraft.world.entity.player.Player player, int type, net.minecraft.core.BlockPos pos, int data) { net.minecraft.client.Minecraft.getInstance().levelRenderer.levelEvent(type, pos, data); }
    public void setGameTime(long time) { gameTime = time; }
    public void setDayTime(long time) { dayTime = time; }
    public void removeEntity(int id, Entity.RemovalReason reason) { Entity e = getEntity(id); if (e != null) e.remove(reason); }
    // The client's particles go to the level renderer, which draws them in the next frame.
    @Override public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        net.minecraft.client.Minecraft.getInstance().levelRenderer.addParticle(particle, false, x, y, z, dx, dy, dz);
    }
    // The client's entity tick; NeoForge posts EntityTickEvent around each entity's tick, a cancelled Pre skips it.
    public void tickEntities() {
        for (Entity e : new java.util.ArrayList<>(entities.values())) if (!e.isRemoved()) tickNonPassenger(e);
        entities.values().removeIf(Entity::isRemoved);
    }
    public void tickNonPassenger(Entity e) {
        e.tickCount++;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Pre(e)).isCanceled()) return;
        e.tick();
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Post(e));
    }
}
