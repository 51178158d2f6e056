/*
 * Sends a point and a duration from the server and, on the client's main thread, passes them to
 * ClientPacketHandlers.triggerDuatBlackHoleVfx. The three doubles and the VarInt are written and
 * read in the same order: x, y, z, then the duration.
 */
package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client start of the black-hole visual at a point. A duration of 0 or less stops it.
 */
public record DuatBlackHoleVfxPacket(double x, double y, double z, int durationTicks) {
    public static void encode(DuatBlackHoleVfxPacket packet, FriendlyByteBuf buffer) {
        // Full doubles keep the exact position: 24 bytes for the point plus 1 to 5 for the
        // duration.
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.writeVarInt(packet.durationTicks);
    }

    public static DuatBlackHoleVfxPacket decode(FriendlyByteBuf buffer) {
        return new DuatBlackHoleVfxPacket(
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readVarInt()
        );
    }

    public static void handle(DuatBlackHoleVfxPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the call onto the main thread, and the Dist.CLIENT guard keeps
        // ClientPacketHandlers from loading on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandlers.triggerDuatBlackHoleVfx(packet.x, packet.y, packet.z, packet.durationTicks)
        ));
        context.setPacketHandled(true);
    }
}
