// Stand-in for Minecraft 1.21.1: the client's game mode, only what the use and attack keys call. Each action goes to the
// server as the game's packet on the in-process connection; the server's result comes back at once (no client-side guess).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }
    /** ServerboundUseItemPacket: the server player uses what it holds in that hand. */
    public InteractionResult useItem(Player player, InteractionHand hand) { return NetworkRegistry.useItem(hand); }
    /** ServerboundInteractPacket (interact): the server player right-clicks the server's entity of the target's id. */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) { return NetworkRegistry.interact(target.getId(), hand); }
    /** ServerboundInteractPacket (attack): the server player attacks the server's entity of the target's id. */
    public void attack(Player player, Entity target) { NetworkRegistry.attack(target.getId()); }
}
