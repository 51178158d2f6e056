// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server; private final List<ServerPlayer> players = new ArrayList<>(); private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    public MinecraftServer getServer() { return server; }
    public void placeNewPlayer(ServerPlayer player) { players.add(player); ((ServerLevel) player.level()).addNewPlayer(player); }
    public void remove(ServerPlayer player) { players.remove(player); }
    public List<ServerPlayer> getPlayers() { return players; }
    public ServerPlayer getPlayer(UUID id) { for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p; return null; }
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) { PlayerAdvancements a = advancements.computeIfAbsent(player.getUUID(), k -> new PlayerAdvancements(player)); a.setPlayer(player); return a; }
}
