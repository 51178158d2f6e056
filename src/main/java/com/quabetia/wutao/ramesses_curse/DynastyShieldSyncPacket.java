/*
 * Carries an entity id and a current and max shield value to DynastyShieldVisuals.sync. decode
 * must read the var-int and the two floats in the order encode writes them. handle defers the
 * update with enqueueWork, runs it only on the client dist and marks the packet handled.
 */
package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

public record DynastyShieldSyncPacket(int entityId, float current, float max) {
    public static void encode(DynastyShieldSyncPacket message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.entityId);
        buffer.writeFloat(message.current);
        buffer.writeFloat(message.max);
    }

    public static DynastyShieldSyncPacket decode(FriendlyByteBuf buffer) {
        return new DynastyShieldSyncPacket(buffer.readVarInt(), buffer.readFloat(), buffer.readFloat());
    }

    public static void handle(DynastyShieldSyncPacket message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DynastyShieldVisuals.sync(message)));
        context.setPacketHandled(true);
    }
}
