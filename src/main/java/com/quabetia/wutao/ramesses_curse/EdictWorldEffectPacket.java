/*
 * Carries one edict effect from server to client: a centre, a radius, a duration and the domain
 * flag. The handler queues EdictWorldEffectRenderer.trigger on the client's main thread, which
 * stamps the effect with the client's own game time, so the duration counts from when the client
 * handles the message, not from when the server sent it.
 */
package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client edict effect standing at a point for durationTicks; domain selects the great
 * edict's form (higher halos, third halo and dome). Encode and decode keep the same order.
 */
public record EdictWorldEffectPacket(
        double x,
        double y,
        double z,
        float radius,
        int durationTicks,
        boolean domain
) {
    public static void encode(EdictWorldEffectPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        // A radius or duration at or below zero still goes over the wire, but
        // EdictWorldEffectState.trigger then adds no effect.
        buffer.writeFloat(packet.radius);
        buffer.writeVarInt(packet.durationTicks);
        // The message is 24 + 4 + 1 to 5 + 1 bytes, 30 in all for a duration from 0 to 127.
        buffer.writeBoolean(packet.domain);
    }

    public static EdictWorldEffectPacket decode(FriendlyByteBuf buffer) {
        return new EdictWorldEffectPacket(
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readFloat(),
                buffer.readVarInt(),
                buffer.readBoolean()
        );
    }

    public static void handle(EdictWorldEffectPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The Dist.CLIENT guard keeps the renderer class from loading on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> EdictWorldEffectRenderer.trigger(
                        packet.x,
                        packet.y,
                        packet.z,
                        packet.radius,
                        packet.durationTicks,
                        packet.domain
                )
        ));
        context.setPacketHandled(true);
    }
}
