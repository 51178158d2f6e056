// Stand-in for Minecraft 1.21.1: a server player's item cooldowns, which tell its client of each start and end (ClientboundCooldownPacket, 0 ticks for an end).
package net.minecraft.world.item;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerItemCooldowns extends ItemCooldowns {
    private final ServerPlayer player;
    public ServerItemCooldowns(ServerPlayer player) { this.player = player; }
    @Override protected void onCooldownStarted(Item item, int ticks) { super.onCooldownStarted(item, ticks); NetworkRegistry.sendToClient(player, client -> client.handleItemCooldown(item, ticks)); }
    @Override protected void onCooldownEnded(Item item) { super.onCooldownEnded(item); NetworkRegistry.sendToClient(player, client -> client.handleItemCooldown(item, 0)); }
}
