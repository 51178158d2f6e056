// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class PlayerList {
    private final MinecraftServer server; private final List<ServerPlayer> players = new ArrayList<>(); private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    /** The world's playerdata files (PlayerDataStorage): each player's saved data, by UUID. */
    private final Map<UUID, CompoundTag> playerData = new HashMap<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    /**
     * A player's login ends here: its saved data, if it played here before, is loaded (and puts it back in the dimension it left from), the
     * client is sent the login (NetworkRegistry.login), the player enters its level, and NeoForge posts PlayerEvent.PlayerLoggedInEvent.
     */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag saved = playerData.get(player.getUUID());
        if (saved != null) {
            player.load(saved);
            player.setLevel(server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(saved.getString("Dimension")))));
        }
        NetworkRegistry.login(player);
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }
    /** A player's connection closed: NeoForge posts PlayerEvent.PlayerLoggedOutEvent, the player's data is saved, and it leaves its level and the list. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerData.put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
        player.serverLevel().removePlayerImmediately(player, net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }
    /**
     * A new ServerPlayer in place of the old one, which leaves its level: at the overworld's spawn (no bed or anchor is stood in), the
     * connection handed over, the old player's state restored into it (restoreFrom posts PlayerEvent.Clone), then NeoForge's
     * PlayerEvent.PlayerRespawnEvent. keepAllPlayerData is true on a return from the End, false after a death.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData, net.minecraft.world.entity.Entity.RemovalReason reason) {
        players.remove(player);
        player.serverLevel().removePlayerImmediately(player, reason);
        ServerLevel level = server.overworld();
        ServerPlayer created = new ServerPlayer(server, level, player.getGameProfile(), player.clientInformation());
        net.neoforged.neoforge.network.registration.NetworkRegistry.respawned(player, created);
        created.restoreFrom(player, keepAllPlayerData);
        created.setId(player.getId());
        level.addNewPlayer(created);
        players.add(created);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent(created));
        return created;
    }
    public List<ServerPlayer> getPlayers() { return players; }
    public ServerPlayer getPlayer(UUID id) { for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p; return null; }
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) { PlayerAdvancements a = advancements.computeIfAbsent(player.getUUID(), k -> new PlayerAdvancements(player)); a.setPlayer(player); return a; }
}
