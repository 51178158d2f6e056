package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client-to-server request with no payload for a new ember riddle round. The server decides
 * whether a refresh is allowed.
 */
public class EmberRiddleRefreshPacket {
    public static void encode(EmberRiddleRefreshPacket packet, FriendlyByteBuf buffer) {
    }

    public static EmberRiddleRefreshPacket decode(FriendlyByteBuf buffer) {
        return new EmberRiddleRefreshPacket();
    }

    public static void handle(EmberRiddleRefreshPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                ModEvents.refreshEmberRiddleRound(player);
            }
        });
        context.setPacketHandled(true);
    }
}
