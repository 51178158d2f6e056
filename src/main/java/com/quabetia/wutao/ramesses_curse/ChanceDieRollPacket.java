package com.quabetia.wutao.ramesses_curse;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

/**
 * Server-to-client notice that the small die was thrown, with the face it rolled (1 to 6). The
 * effect itself lands on the server about 3.5 seconds later.
 */
public class ChanceDieRollPacket {
    private final int outcome;

    public ChanceDieRollPacket(int outcome) {
        this.outcome = outcome;
    }

    public static void encode(ChanceDieRollPacket packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.outcome);
    }

    public static ChanceDieRollPacket decode(FriendlyByteBuf buffer) {
        return new ChanceDieRollPacket(buffer.readVarInt());
    }

    public static void handle(ChanceDieRollPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> showRoll(packet.outcome)));
        context.setPacketHandled(true);
    }

    /**
     * Reached only through the Dist.CLIENT branch above, so the client classes it names are never
     * loaded on a dedicated server.
     */
    private static void showRoll(int outcome) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gameRenderer == null) {
            return;
        }
        minecraft.gameRenderer.displayItemActivation(new ItemStack(ModItems.CHANCE_DIE_SIX_SIDED.get()));
        // Outcomes outside 1..6 resolve to nothing on the server, so they get no face line here.
        if (outcome >= 1 && outcome <= 6) {
            minecraft.player.displayClientMessage(
                    Component.translatable("item.ramesses_curse.chance_die_six_sided.outcome_" + outcome)
                            .withStyle(ChatFormatting.YELLOW),
                    true
            );
        }
    }
}
