/*
 * Sends one point from the server and, on the client's main thread, starts the death visual there
 * through ClientPacketHandlers. Encode and decode move exactly three doubles, x then y then z, so
 * the message is always 24 bytes.
 */
package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client start of the sun eater's death blast visual, centred on the given point.
 */
public record DuatSunEaterDeathVfxPacket(double x, double y, double z) {
    public static void encode(DuatSunEaterDeathVfxPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
    }

    public static DuatSunEaterDeathVfxPacket decode(FriendlyByteBuf buffer) {
        return new DuatSunEaterDeathVfxPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public static void handle(DuatSunEaterDeathVfxPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The Dist.CLIENT guard keeps ClientPacketHandlers from loading on a dedicated server, and
        // setPacketHandled marks the message done while the work is still queued.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandlers.triggerDuatSunEaterDeathVfx(packet.x, packet.y, packet.z)
        ));
        context.setPacketHandled(true);
    }
}
