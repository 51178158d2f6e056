// Stand-in for Minecraft 1.21.1: the server's side of one tracked entity (ServerEntity with ChunkMap.TrackedEntity's seenBy): it pairs the
// entity with each player that starts seeing it (the add-entity packet with its synched data), sends each tick what changed (position,
// rotation, motion, dirty synched data) to those players and to the player itself, and unpairs it.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerEntity {
    private final Entity entity;
    final Set<ServerPlayer> seenBy = new HashSet<>();
    private Vec3 sentPos, sentMotion;
    private float sentYRot, sentXRot;
    private boolean sentOnGround;

    public ServerEntity(Entity entity) { this.entity = entity; remember(); }

    private void remember() { sentPos = entity.position(); sentMotion = entity.getDeltaMovement(); sentYRot = entity.getYRot(); sentXRot = entity.getXRot(); sentOnGround = entity.onGround(); }

    public void addPairing(ServerPlayer player) {
        EntityType<?> type = entity.getType(); int id = entity.getId(); UUID uuid = entity.getUUID();
        Vec3 pos = entity.position(), motion = entity.getDeltaMovement(); float yRot = entity.getYRot(), xRot = entity.getXRot();
        NetworkRegistry.sendToClient(player, client -> client.handleAddEntity(type, id, uuid, pos, yRot, xRot, motion));
        List<SynchedEntityData.DataValue<?>> values = entity.getEntityData().getNonDefaultValues();
        if (values != null) NetworkRegistry.sendToClient(player, client -> client.handleSetEntityData(id, values));
    }
    public void removePairing(ServerPlayer player) { int id = entity.getId(); NetworkRegistry.sendToClient(player, client -> client.handleRemoveEntities(id)); }

    public void sendChanges() {
        int id = entity.getId();
        if (!entity.position().equals(sentPos) || !entity.getDeltaMovement().equals(sentMotion) || entity.getYRot() != sentYRot || entity.getXRot() != sentXRot || entity.onGround() != sentOnGround) {
            remember();
            Vec3 pos = sentPos, motion = sentMotion; float yRot = sentYRot, xRot = sentXRot; boolean onGround = sentOnGround;
            broadcastAndSend(client -> client.handleMoveEntity(id, pos, yRot, xRot, motion, onGround));
        }
        List<SynchedEntityData.DataValue<?>> dirty = entity.getEntityData().packDirty();
        if (dirty != null) broadcastAndSend(client -> client.handleSetEntityData(id, dirty));
    }

    /** To the players that see the entity and, if it is a player, to that player's own client. */
    public void broadcastAndSend(Consumer<ClientPacketListener> packet) {
        for (ServerPlayer player : seenBy) NetworkRegistry.sendToClient(player, packet);
        if (entity instanceof ServerPlayer self) NetworkRegistry.sendToClient(self, packet);
    }
}
