package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client notice that an eternal silence totem saved the player; rebirth tells the
 * rebirth totem from the regular one, so the pop-up shows the right item.
 */
public class EternalSilenceTotemTriggeredPacket {
    private final boolean rebirth;

    public EternalSilenceTotemTriggeredPacket(boolean rebirth) {
        this.rebirth = rebirth;
    }

    public static void encode(EternalSilenceTotemTriggeredPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.rebirth);
    }

    public static EternalSilenceTotemTriggeredPacket decode(FriendlyByteBuf buf) {
        return new EternalSilenceTotemTriggeredPacket(buf.readBoolean());
    }

    public static void handle(EternalSilenceTotemTriggeredPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandlers.showEternalSilenceTotemTriggered(pkt.rebirth)
            )
        );
        context.setPacketHandled(true);
    }
}
