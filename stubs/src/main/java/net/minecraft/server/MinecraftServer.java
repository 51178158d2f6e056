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
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final RegistryAccess registryAccess; private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final net.minecraft.world.item.alchemy.PotionBrewing potionBrewing;
    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
    private int tickCount;
    public MinecraftServer(RegistryAccess registryAccess, long seed, Collection<ResourceKey<Level>> dimensions) {
        this.registryAccess = registryAccess; this.seed = seed;
        this.potionBrewing = net.minecraft.world.item.alchemy.PotionBrewing.bootstrap();
        for (ResourceKey<Level> key : dimensions) levels.put(key, new ServerLevel(this, key, seed));
        ServerLevel overworld = levels.get(Level.OVERWORLD);
        if (overworld != null) overworld.setDefaultSpawnPos(new net.minecraft.core.BlockPos(0, overworld.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0), 0.0F);
    }
    /** A server with the vanilla three dimensions and then every level stem loaded into {@code registryAccess} (RegistryDataLoader.load). */
    public MinecraftServer(RegistryAccess registryAccess, long seed) { this(registryAccess, seed, levelKeys(registryAccess)); }
    /** Overworld, Nether, End, then the keys of the loaded level stems (data/<ns>/dimension/<name>.json), each once. */
    public static List<ResourceKey<Level>> levelKeys(RegistryAccess registryAccess) {
        Set<ResourceKey<Level>> keys = new LinkedHashSet<>(List.of(Level.OVERWORLD, Level.NETHER, Level.END));
        registryAccess.registry(net.minecraft.core.registries.Registries.LEVEL_STEM).ifPresent(stems -> stems.entrySet().forEach(e -> keys.add(net.minecraft.core.registries.Registries.levelStemToLevel(e.getKey()))));
        return List.copyOf(keys);
    }
    public RegistryAccess registryAccess() { return registryAccess; }
    public net.minecraft.world.item.alchemy.PotionBrewing potionBrewing() { return potionBrewing; }
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() { return recipeManager; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public StructureTemplateManager getStructureManager() { return structureTemplateManager; }
    // This host has one thread, the server's: as in the game, a task handed over on the server's own thread runs at once,
    // and one told as a TickTask waits for the next tick.
    public void execute(Runnable task) { task.run(); }
    public void tell(TickTask task) { pendingTasks.add(task); }
    // NeoForge posts ServerTickEvent around the server's tick and LevelTickEvent around each level's.
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickCount++;
        for (Runnable r; (r = pendingTasks.poll()) != null; ) r.run();
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, level));
            level.tick(hasTimeLeft);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }
    public int getTickCount() { return tickCount; }
    private net.minecraft.commands.Commands commands;
    /** The command tree, built on first use (the game builds it with the server's resources). */
    public net.minecraft.commands.Commands getCommands() { if (commands == null) commands = new net.minecraft.commands.Commands(); return commands; }
}
