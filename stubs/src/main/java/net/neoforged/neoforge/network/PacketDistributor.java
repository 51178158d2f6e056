// Stand-in for NeoForge 21.1: sends payloads through the in-process connection of NetworkRegistry.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Payloads go to NetworkRegistry's in-process link, reaching only the one joined client, not real
 * connections as in NeoForge.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) { NetworkRegistry.sendToServer(payload); for (var p : payloads) NetworkRegistry.sendToServer(p); }
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) { NetworkRegistry.sendToPlayer(player, payload); for (var p : payloads) NetworkRegistry.sendToPlayer(player, p); }
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) { NetworkRegistry.sendToPlayersTrackingEntityAndSelf(entity, payload); for (var p : payloads) NetworkRegistry.sendToPlayersTrackingEntityAndSelf(entity, p); }
}
