package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client notice with no payload that the heart ward saved the player; the packet
 * arriving is the entire message.
 */
public class HeartWardTriggeredPacket {

    public static void encode(HeartWardTriggeredPacket msg, FriendlyByteBuf buffer) {}

    public static HeartWardTriggeredPacket decode(FriendlyByteBuf buffer) { return new HeartWardTriggeredPacket(); }

    public static void handle(HeartWardTriggeredPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.showHeartWardTriggered()));
        context.setPacketHandled(true);
    }
}
