// Stand-in for Minecraft 1.21.1: the client's side of the game's own packets (entities, time, dimension, container slots, particles, the
// player's health, food, experience and item cooldowns), as the in-process connection hands them over: copies of the server's state,
// applied to the client's level and player at once.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final RandomSource random = RandomSource.create();

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }
    public ClientLevel getLevel() { return minecraft.level; }

    /** The login: the client makes a level of the player's dimension and its own player in it, with the server player's entity id. */
    public void handleLogin(int playerId, ResourceKey<Level> dimension, net.minecraft.core.RegistryAccess registries) {
        ClientLevel level = new ClientLevel(dimension, registries);
        LocalPlayer player = new LocalPlayer(level, new com.mojang.authlib.GameProfile(minecraft.getUser().getProfileId(), minecraft.getUser().getName()));
        player.setId(playerId);
        level.addFreshEntity(player);
        minecraft.level = level; minecraft.player = player; minecraft.cameraEntity = player;
    }
    /** The player went to another dimension: the client gets a new level of it and its player moves in (same dimension: nothing changes). */
    public void handleRespawn(ResourceKey<Level> dimension) {
        if (minecraft.level.dimension() == dimension) return;
        ClientLevel level = new ClientLevel(dimension, minecraft.level.registryAccess());
        minecraft.player.setLevel(level);
        level.addFreshEntity(minecraft.player);
        minecraft.level = level;
    }
    /** The player's own health, food and saturation (ClientboundSetHealthPacket). */
    public void handleSetHealth(float health, int food, float saturation) { minecraft.player.hurtTo(health); minecraft.player.getFoodData().setFoodLevel(food); minecraft.player.getFoodData().setSaturation(saturation); }
    /** The player's own experience (ClientboundSetExperiencePacket). */
    public void handleSetExperience(float progress, int total, int level) { minecraft.player.setExperienceValues(progress, total, level); }
    /** An item's cooldown on the player (ClientboundCooldownPacket): 0 ticks ends it. */
    public void handleItemCooldown(net.minecraft.world.item.Item item, int ticks) {
        if (ticks == 0) minecraft.player.getCooldowns().removeCooldown(item); else minecraft.player.getCooldowns().addCooldown(item, ticks);
    }
    public void handleSetTime(long gameTime, long dayTime) { getLevel().setGameTime(gameTime); getLevel().setDayTime(dayTime); }

    /** An entity the player starts seeing: one of the same type, id and UUID enters the client level (not the client's own player). */
    public void handleAddEntity(EntityType<?> type, int id, UUID uuid, Vec3 pos, float yRot, float xRot, Vec3 motion) {
        if (id == minecraft.player.getId()) return;
        Entity entity = type.create(getLevel());
        if (entity == null) return; // the game logs "Skipping Entity with id" and adds nothing
        entity.setId(id);
        entity.setUUID(uuid);
        entity.moveTo(pos.x, pos.y, pos.z, yRot, xRot);
        entity.setDeltaMovement(motion);
        getLevel().addFreshEntity(entity);
    }
    public void handleSetEntityData(int id, List<SynchedEntityData.DataValue<?>> values) { Entity e = getLevel().getEntity(id); if (e != null) e.getEntityData().assignValues(values); }
    public void handleMoveEntity(int id, Vec3 pos, float yRot, float xRot, Vec3 motion, boolean onGround) {
        Entity e = getLevel().getEntity(id);
        if (e == null) return;
        e.setPos(pos); e.setYRot(yRot); e.setXRot(xRot); e.setDeltaMovement(motion); e.setOnGround(onGround);
    }
    public void handleLevelEvent(int type, net.minecraft.core.BlockPos pos, int data) { getLevel().levelEvent(null, type, pos, data); }
    /** Count 0: one particle moving by the spread times the speed; else count particles spread by a gaussian about the point, each at a gaussian speed. */
    public void handleParticleEvent(ParticleOptions particle, double x, double y, double z, float xDist, float yDist, float zDist, float maxSpeed, int count) {
        if (count == 0) { getLevel().addParticle(particle, x, y, z, maxSpeed * xDist, maxSpeed * yDist, maxSpeed * zDist); return; }
        for (int i = 0; i < count; i++)
            getLevel().addParticle(particle, x + random.nextGaussian() * xDist, y + random.nextGaussian() * yDist, z + random.nextGaussian() * zDist,
                    random.nextGaussian() * maxSpeed, random.nextGaussian() * maxSpeed, random.nextGaussian() * maxSpeed);
    }
    public void handleEntityEvent(int id, byte event) { Entity e = getLevel().getEntity(id); if (e != null) e.handleEntityEvent(event); }
    public void handleRemoveEntities(int... ids) { for (int id : ids) getLevel().removeEntity(id, Entity.RemovalReason.DISCARDED); }

    /** Container id 0 is the player's inventory menu; any other is the open menu's, if it is still the one open. */
    public void handleContainerContent(int containerId, List<ItemStack> items) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null) for (int i = 0; i < items.size() && i < menu.slots.size(); i++) menu.setItem(i, 0, items.get(i));
    }
    /** Container id -1 is the stack the open menu's cursor carries. */
    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        if (containerId == -1) { minecraft.player.containerMenu.setCarried(stack); return; }
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null && slot < menu.slots.size()) menu.setItem(slot, 0, stack);
    }
    public void handleContainerSetData(int containerId, int id, int value) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null) menu.setData(id, value);
    }
    @Nullable private AbstractContainerMenu menu(int containerId) {
        Player player = minecraft.player;
        return containerId == 0 ? player.inventoryMenu : containerId == player.containerMenu.containerId ? player.containerMenu : null;
    }
}
