package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client copy of the learned-affix mask built by AffixKnowledge.createMask.
 */
public record AffixKnowledgeSyncPacket(long mask) {
    public static void encode(AffixKnowledgeSyncPacket packet, FriendlyByteBuf buffer) {
        // A fixed eight-byte long, since bit 63 is a valid affix bit and would make a VarLong ten
        // bytes long.
        buffer.writeLong(packet.mask);
    }

    public static AffixKnowledgeSyncPacket decode(FriendlyByteBuf buffer) {
        return new AffixKnowledgeSyncPacket(buffer.readLong());
    }

    public static void handle(AffixKnowledgeSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientAffixKnowledge.update(packet.mask)));
        context.setPacketHandled(true);
    }
}
