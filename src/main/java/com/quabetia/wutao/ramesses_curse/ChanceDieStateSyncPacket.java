/*
 * Carries six values of the small die's lasting state from the server to the client overlay:
 * encode writes three booleans then three VarInts, decode reads them back in that order, and
 * handle queues ModEvents.ClientOverlayEvents.updateChanceDieState on the client's main thread.
 * The wire format has no field tags, so an added, removed or swapped field must change in the
 * constructor, encode, decode and handle together, or every value after the change is misread.
 */
package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client mirror of the small die's lasting effects, sent once a second. Encode, decode
 * and the handler keep the constructor's order.
 */
public class ChanceDieStateSyncPacket {
    private final boolean attackSpeed;
    private final boolean fallImmunity;
    private final boolean dodge;
    /**
     * Counts go out as VarInts, which take one byte for 0 to 127 but five bytes for any negative
     * value.
     */
    private final int undyingCharges;
    private final int healthDamageSeconds;
    private final int trueDamageSeconds;

    public ChanceDieStateSyncPacket(boolean attackSpeed,
                                    boolean fallImmunity,
                                    boolean dodge,
                                    int undyingCharges,
                                    int healthDamageSeconds,
                                    int trueDamageSeconds) {
        this.attackSpeed = attackSpeed;
        this.fallImmunity = fallImmunity;
        this.dodge = dodge;
        this.undyingCharges = undyingCharges;
        this.healthDamageSeconds = healthDamageSeconds;
        this.trueDamageSeconds = trueDamageSeconds;
    }

    /**
     * Booleans take one byte each, so the whole message is 6 bytes when all three counts are
     * between 0 and 127.
     */
    public static void encode(ChanceDieStateSyncPacket msg, FriendlyByteBuf buffer) {
        buffer.writeBoolean(msg.attackSpeed);
        buffer.writeBoolean(msg.fallImmunity);
        buffer.writeBoolean(msg.dodge);
        buffer.writeVarInt(msg.undyingCharges);
        buffer.writeVarInt(msg.healthDamageSeconds);
        buffer.writeVarInt(msg.trueDamageSeconds);
    }

    /**
     * Each value is read into a local in wire order before the constructor call, so the argument
     * list can be checked against encode line by line.
     */
    public static ChanceDieStateSyncPacket decode(FriendlyByteBuf buffer) {
        boolean attackSpeed = buffer.readBoolean();
        boolean fallImmunity = buffer.readBoolean();
        boolean dodge = buffer.readBoolean();
        int undyingCharges = buffer.readVarInt();
        int healthDamageSeconds = buffer.readVarInt();
        int trueDamageSeconds = buffer.readVarInt();
        return new ChanceDieStateSyncPacket(
                attackSpeed,
                fallImmunity,
                dodge,
                undyingCharges,
                healthDamageSeconds,
                trueDamageSeconds);
    }

    public static void handle(ChanceDieStateSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork moves the update off the network thread onto the main thread, and the
        // Dist.CLIENT guard keeps the overlay class from loading on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ModEvents.ClientOverlayEvents.updateChanceDieState(
                        msg.attackSpeed,
                        msg.fallImmunity,
                        msg.dodge,
                        msg.undyingCharges,
                        msg.healthDamageSeconds,
                        msg.trueDamageSeconds)));
        // Marked handled at once, while the queued update still has to run.
        context.setPacketHandled(true);
    }
}
