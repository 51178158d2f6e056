// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server;

import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class MinecraftServer {
    private final RegistryAccess registryAccess; private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private int tickCount;
    public MinecraftServer(RegistryAccess registryAccess, long seed, Collection<ResourceKey<Level>> dimensions) {
        this.registryAccess = registryAccess; this.seed = seed;
        for (ResourceKey<Level> key : dimensions) levels.put(key, new ServerLevel(this, key, seed));
    }
    public RegistryAccess registryAccess() { return registryAccess; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public StructureTemplateManager getStructureManager() { return structureTemplateManager; }
    public void execute(Runnable task) { pendingTasks.add(task); }
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        for (Runnable r; (r = pendingTasks.poll()) != null; ) r.run();
        for (ServerLevel level : levels.values()) level.tick(hasTimeLeft);
    }
}
