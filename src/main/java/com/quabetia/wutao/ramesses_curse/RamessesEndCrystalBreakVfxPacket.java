/*
 * Carries one world position from server to client, where the client handler plays the
 * crystal-break effect at that point.
 */
package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client shockwave of a breaking end crystal, or of an impact that looks like one.
 */
public record RamessesEndCrystalBreakVfxPacket(double x, double y, double z) {
    /**
     * Three doubles are written in x, y, z order, and decode reads them back in that same order,
     * so changing one side alone would swap the coordinates.
     */
    public static void encode(RamessesEndCrystalBreakVfxPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
    }

    public static RamessesEndCrystalBreakVfxPacket decode(FriendlyByteBuf buffer) {
        return new RamessesEndCrystalBreakVfxPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public static void handle(RamessesEndCrystalBreakVfxPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the call onto the receiving side's main thread; the nested supplier is
        // handed to DistExecutor with Dist.CLIENT, and it passes the coordinates to the client
        // handler unchanged.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandlers.triggerEndCrystalBreakVfx(packet.x, packet.y, packet.z)
        ));
        context.setPacketHandled(true);
    }
}
