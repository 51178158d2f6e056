// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Where the end portal brings an entity into the End. */
    public static final BlockPos END_SPAWN_POINT = new BlockPos(100, 50, 0);
    private final MinecraftServer server; private final long seed; private final ServerChunkCache chunkSource; private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager(); private final EndDragonFight dragonFight; private final ChunkGenerator generator;
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, server.registryAccess(), false);
        this.server = server; this.seed = seed; ChunkGenerator generator = generatorFor(dimension, server.registryAccess()); this.chunkSource = new ServerChunkCache(this, generator); this.biome = generator.getBiome(); this.generator = generator;
        this.dataStorage = new DimensionDataStorage(server.registryAccess()); this.dragonFight = dimension == END ? new EndDragonFight(this) : null;
    }
    /** The generator of the level stem loaded under the dimension's id; the Nether and the End (no data files here) get their biome. */
    private static ChunkGenerator generatorFor(ResourceKey<Level> dimension, RegistryAccess access) {
        Optional<LevelStem> stem = access.<LevelStem>registry(Registries.LEVEL_STEM).flatMap(r -> r.getOptional(dimension.location()));
        if (stem.isPresent()) return stem.get().generator();
        ResourceKey<Biome> biome = dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : null;
        // The stand-in's overworld is the game's classic flat world: bedrock, two dirt, grass.
        List<BlockState> layers = dimension == OVERWORLD ? List.of(Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState()) : List.of();
        return new ChunkGenerator(biome == null ? null : access.<Biome>registry(Registries.BIOME).flatMap(r -> r.getHolder(biome)).orElse(null), Optional.empty(), layers);
    }
    @Override protected BlockState baseState(int y) { return generator == null ? super.baseState(y) : generator.getBaseState(getMinBuildHeight(), y); }
    /** The game generates a chunk the first time it is asked for (here: its structures and its biome's features). */
    @Override public LevelChunk getChunk(int x, int z) {
        boolean fresh = !hasChunk(x, z);
        LevelChunk chunk = super.getChunk(x, z);
        if (fresh) chunkSource.generate(chunk);
        return chunk;
    }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isOutsideBuildHeight(pos.getY())) getChunkAt(pos);
        if (!super.setBlock(pos, state, flags, recursionLeft)) return false;
        if (state.is(Blocks.NETHER_PORTAL)) netherPortals.add(pos.immutable()); else netherPortals.remove(pos);
        return true;
    }
    // The game's point-of-interest records, here the nether portal blocks only, kept as they are set; the portal search reads them.
    private final Set<BlockPos> netherPortals = new HashSet<>();
    public Set<BlockPos> netherPortals() { return netherPortals; }
    @Override public MinecraftServer getServer() { return server; }
    @Override public net.minecraft.world.item.alchemy.PotionBrewing potionBrewing() { return server.potionBrewing(); }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public EndDragonFight getDragonFight() { return dragonFight; }
    public List<EnderDragon> getDragons() { List<EnderDragon> out = new ArrayList<>(); for (Entity e : entities.values()) if (e instanceof EnderDragon d && d.getType() == EntityType.ENDER_DRAGON && d.isAlive()) out.add(d); return out; }
    public StructureManager structureManager() { return structureManager; }
    public StructureTemplateManager getStructureManager() { return server.getStructureManager(); }
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) { rainLevel = raining ? 1 : 0; thunderLevel = thundering ? 1 : 0; }

    public void addNewPlayer(ServerPlayer player) { addEntity(player); }
    public void addDuringTeleport(Entity entity) { addEntity(entity); }
    /** An entity leaving this level through a portal (changeDimension). */
    public void removeEntityForTransition(Entity entity) { entities.remove(entity.getUUID()); }
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { player.remove(reason); entities.remove(player.getUUID()); }
    public Entity getEntity(UUID id) { Entity e = entities.get(id); return e == null || e.isRemoved() ? null : e; }
    @Override public List<ServerPlayer> players() { return getPlayers(p -> true); }
    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p && !p.isRemoved() && filter.test(p)) out.add(p);
        return out;
    }
    // Particles reach the players within 32 blocks (512 when long-distance), as the particle packet: the client adds them there.
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : players()) if (sendParticles(p, type, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        return sent;
    }
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (player.level() != this || player.distanceToSqr(x, y, z) >= (longDistance ? 512 * 512 : 32 * 32)) return false;
        net.neoforged.neoforge.network.registration.NetworkRegistry.sendToClient(player, client -> client.handleParticleEvent(type, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count));
        return true;
    }

    private record ScheduledTick(BlockPos pos, net.minecraft.world.level.block.Block block) {}
    private final Map<ScheduledTick, Long> blockTicks = new LinkedHashMap<>();
    // A block tick already waiting at the place for the block is not scheduled twice.
    @Override public void scheduleTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) { blockTicks.putIfAbsent(new ScheduledTick(pos.immutable(), block), gameTime + delay); }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        for (ServerPlayer p : players()) sendTime(p);
        for (ServerPlayer p : players()) chunkSource.move(p);
        for (ServerPlayer p : players()) getChunkAt(p.blockPosition()).incrementInhabitedTime(1);
        // Random ticks: each randomly ticking block gets 3 chances in 4096 per tick, as with randomTickSpeed 3.
        for (long key : new ArrayList<>(randomTicking)) if (random.nextInt(4096) < 3) { BlockPos p = BlockPos.of(key); getBlockState(p).randomTick(this, p, random); }
        // Scheduled block ticks that are due run in the order they fall due, on a block still of the scheduled kind.
        List<Map.Entry<ScheduledTick, Long>> due = blockTicks.entrySet().stream().filter(e -> e.getValue() <= gameTime).sorted(Map.Entry.comparingByValue()).toList();
        for (Map.Entry<ScheduledTick, Long> tick : due) {
            blockTicks.remove(tick.getKey());
            BlockState state = getBlockState(tick.getKey().pos());
            if (state.is(tick.getKey().block())) state.tick(this, tick.getKey().pos(), random);
        }
        tickBlockEntities();
        if (dragonFight != null) dragonFight.tick();
        for (Entity e : new ArrayList<>(entities.values())) if (!e.isRemoved()) tickNonPassenger(e);
        updateTracking();
        entities.values().removeIf(Entity::isRemoved);
    }
    // Entity tracking (ChunkMap.TrackedEntity): a player within an entity's tracking range (its type's
    // clientTrackingRange in chunks) starts seeing it; out of range, out of this level or the entity gone, stops.
    // Each tick the entities then send their changes (ChunkMap.tick). Players are not paired with each other: the
    // stand-in's one client has its own player.
    private final Map<Entity, ServerEntity> tracked = new LinkedHashMap<>();
    private void updateTracking() {
        for (Entity e : List.copyOf(entities.values())) if (!e.isRemoved()) updatePlayers(e);
        tracked.entrySet().removeIf(entry -> {
            Entity e = entry.getKey(); ServerEntity tracker = entry.getValue();
            boolean gone = e.isRemoved() || e.level() != this;
            for (ServerPlayer p : List.copyOf(tracker.seenBy)) if (gone || p.isRemoved() || p.level() != this) { tracker.seenBy.remove(p); tracker.removePairing(p); e.stopSeenByPlayer(p); }
            return gone;
        });
        tracked.values().forEach(ServerEntity::sendChanges);
    }
    private void updatePlayers(Entity e) {
        ServerEntity tracker = tracked.computeIfAbsent(e, ServerEntity::new);
        if (e instanceof ServerPlayer) return;
        double range = e.getType().clientTrackingRange() * 16.0;
        for (ServerPlayer p : players()) {
            boolean near = Math.abs(p.getX() - e.getX()) <= range && Math.abs(p.getZ() - e.getZ()) <= range;
            if (near && tracker.seenBy.add(p)) { tracker.addPairing(p); e.startSeenByPlayer(p); NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, e)); }
            else if (!near && tracker.seenBy.remove(p)) { tracker.removePairing(p); e.stopSeenByPlayer(p); }
        }
    }
    // An entity is tracked from the moment it enters the level (ChunkMap.addEntity): the players near it see it at once, and
    // a player coming in sees what is near it; a player's client learns the level it is in now and its time.
    @Override protected boolean addEntity(Entity entity) {
        if (!super.addEntity(entity)) return false;
        if (entity instanceof ServerPlayer player) {
            chunkSource.move(player);
            NetworkRegistry.sendToClient(player, client -> client.handleRespawn(dimension()));
            player.sendPosition();
            sendTime(player);
            for (Entity e : List.copyOf(entities.values())) if (!e.isRemoved()) updatePlayers(e);
        } else updatePlayers(entity);
        return true;
    }
    // The game sends the time every 20 ticks and its client counts on between them; with no lag in-process it goes each tick.
    private void sendTime(ServerPlayer player) { long time = gameTime, day = dayTime; NetworkRegistry.sendToClient(player, client -> client.handleSetTime(time, day)); }
    // The level-event packet reaches the players within 64 blocks but the one who caused it.
    @Override public void levelEvent(net.minecraft.world.entity.player.Player except, int type, BlockPos pos, int data) {
        for (ServerPlayer p : players()) if (p != except && p.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) < 64 * 64) NetworkRegistry.sendToClient(p, client -> client.handleLevelEvent(type, pos, data));
    }
    // The entity-event packet reaches the client copies of the entity (and a player's own client).
    @Override public void broadcastEntityEvent(Entity entity, byte event) {
        ServerEntity tracker = tracked.get(entity);
        int id = entity.getId();
        if (tracker != null) tracker.broadcastAndSend(client -> client.handleEntityEvent(id, event));
    }
    // A game event reaches each vibration listener within the event's notification radius and the listener's own.
    @Override public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
        for (Entity e : new ArrayList<>(entities.values()))
            if (e instanceof VibrationSystem listener && !e.isRemoved()) VibrationSystem.Listener.handleGameEvent(this, listener, event, context, pos, e.position());
    }
    // NeoForge posts EntityTickEvent around each entity's tick; a cancelled Pre skips the tick.
    public void tickNonPassenger(Entity e) {
        e.tickCount++;
        if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) return;
        e.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
    }
}
