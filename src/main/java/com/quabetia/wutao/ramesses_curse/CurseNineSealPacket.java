/*
 * Sends the remaining food-seal time as a VarInt tick count and, on the client's main thread,
 * passes it to CurseNineSealClient.update.
 */
package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client food seal time in ticks; 0 lifts the seal on the client.
 */
public class CurseNineSealPacket {
    private final int ticks;

    public CurseNineSealPacket(int ticks) {
        this.ticks = ticks;
    }

    public static void encode(CurseNineSealPacket packet, FriendlyByteBuf buffer) {
        // A negative count still encodes, but takes five VarInt bytes.
        buffer.writeVarInt(packet.ticks);
    }

    public static CurseNineSealPacket decode(FriendlyByteBuf buffer) {
        return new CurseNineSealPacket(buffer.readVarInt());
    }

    public static void handle(CurseNineSealPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The Dist.CLIENT guard keeps CurseNineSealClient from loading on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> CurseNineSealClient.update(packet.ticks)));
        context.setPacketHandled(true);
    }
}
