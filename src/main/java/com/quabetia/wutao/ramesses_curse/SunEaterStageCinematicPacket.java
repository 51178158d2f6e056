/*
 * Carries a focus point and a length in ticks from server to client, where the stage cinematic
 * handler gets them on the main thread.
 */
package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client camera focus for the stage cinematic. A duration of 0 or less ends it.
 */
public record SunEaterStageCinematicPacket(double x, double y, double z, int durationTicks) {
    public static void encode(SunEaterStageCinematicPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        // A VarInt takes one byte for 0 to 127 and two up to 16383, e.g. 200 ticks in two, but a
        // negative duration, which ends the cinematic, always takes five.
        buffer.writeVarInt(packet.durationTicks);
    }

    /**
     * Reads in the order encode wrote: three doubles, then the VarInt.
     */
    public static SunEaterStageCinematicPacket decode(FriendlyByteBuf buffer) {
        return new SunEaterStageCinematicPacket(
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readVarInt()
        );
    }

    public static void handle(SunEaterStageCinematicPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the call onto the main thread; the position and duration are passed on
        // unchanged, so a duration of 0 or less reaches the handler as it is.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandlers.startSunEaterStageCinematic(packet.x, packet.y, packet.z, packet.durationTicks)
        ));
        context.setPacketHandled(true);
    }
}
