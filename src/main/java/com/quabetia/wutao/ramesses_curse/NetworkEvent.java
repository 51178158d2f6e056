package com.quabetia.wutao.ramesses_curse;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The context a packet's handle method receives; ModNetwork builds one per payload from
 * NeoForge's payload context.
 */
public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static final class Context {
        private final IPayloadContext payloadContext;
        private boolean packetHandled;

        public Context(IPayloadContext payloadContext) {
            this.payloadContext = payloadContext;
        }

        /**
         * Runs the work on the receiving side's main thread.
         */
        public void enqueueWork(Runnable work) {
            payloadContext.enqueueWork(work);
        }

        /**
         * The player that sent the packet, or null for a packet received on the client.
         */
        public ServerPlayer getSender() {
            return payloadContext.player() instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
