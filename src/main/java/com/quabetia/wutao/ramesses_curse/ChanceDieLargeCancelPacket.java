package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client-to-server request with no payload, sent when the large die's screen closes without
 * submitting; the server drops the remaining choices.
 */
public class ChanceDieLargeCancelPacket {
    public static void encode(ChanceDieLargeCancelPacket packet, FriendlyByteBuf buffer) {
    }

    public static ChanceDieLargeCancelPacket decode(FriendlyByteBuf buffer) {
        return new ChanceDieLargeCancelPacket();
    }

    public static void handle(ChanceDieLargeCancelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                ModItems.ChanceDieLarge.cancel(player);
            }
        });
        context.setPacketHandled(true);
    }
}
