// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");
    private static final float[] MOON_BRIGHTNESS_PER_PHASE = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension; private final RegistryAccess registryAccess; private final DamageSources damageSources;
    private final int minY, height, seaLevel; private final Holder<DimensionType> dimensionType;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, Integer> lightSources = new HashMap<>();
    protected final Set<Long> randomTicking = new HashSet<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    protected final GameRules gameRules = new GameRules();
    protected Holder<Biome> biome = Holder.direct(new Biome());
    protected long gameTime, dayTime; protected float rainLevel, thunderLevel; protected Difficulty difficulty = Difficulty.NORMAL;
    private BlockPos spawnPos = BlockPos.ZERO; private float spawnAngle;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) { this(dimension, registryAccess, isClientSide, dimensionTypeOf(dimension, registryAccess)); }
    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide, Holder<DimensionType> dimensionType) {
        this.dimension = dimension; this.registryAccess = registryAccess; this.isClientSide = isClientSide; this.damageSources = new DamageSources(registryAccess);
        this.dimensionType = dimensionType;
        minY = dimensionType.value().minY(); height = dimensionType.value().height(); seaLevel = dimension == NETHER ? 32 : 63;
    }
    /**
     * The type of the level stem loaded under the dimension's id, else the dimension type of that id (the vanilla three), else
     * (nothing loaded) a type with the old build range: the overworld's for the overworld, 0 to 256 for any other.
     */
    public static Holder<DimensionType> dimensionTypeOf(ResourceKey<Level> dimension, RegistryAccess access) {
        Optional<LevelStem> stem = access.<LevelStem>registry(Registries.LEVEL_STEM).flatMap(r -> r.getOptional(dimension.location()));
        if (stem.isPresent()) return stem.get().type();
        Optional<Holder.Reference<DimensionType>> type = access.<DimensionType>registry(Registries.DIMENSION_TYPE).flatMap(r -> r.getHolder(dimension.location()));
        if (type.isPresent()) return type.get();
        return Holder.direct(dimension == OVERWORLD ? BuiltinDimensionTypes.OVERWORLD_TYPE : BuiltinDimensionTypes.END_TYPE);
    }
    public DimensionType dimensionType() { return dimensionType.value(); }
    private static ResourceKey<Level> key(String id) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(id)); }
    public ResourceKey<Level> dimension() { return dimension; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources damageSources() { return damageSources; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    @Override public MinecraftServer getServer() { return null; }
    public abstract net.minecraft.world.item.alchemy.PotionBrewing potionBrewing();
    public GameRules getGameRules() { return gameRules; }
    @Override public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public float getMoonBrightness() { return MOON_BRIGHTNESS_PER_PHASE[(int) (dayTime / 24000L % 8L + 8L) % 8]; }
    public Difficulty getDifficulty() { return difficulty; }
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(getDifficulty(), getDayTime(), hasChunkAt(pos) ? getChunkAt(pos).getInhabitedTime() : 0L, getMoonBrightness()); }
    public boolean isRaining() { return rainLevel > 0.2F; }
    /**
     * Only the two levels are compared here; the game also requires a dimension type with sky
     * light and no ceiling.
     */
    public boolean isThundering() { return rainLevel * thunderLevel > 0.9F; }
    @Override public int getHeight() { return height; }
    @Override public int getMinBuildHeight() { return minY; }
    @Override public int getSeaLevel() { return seaLevel; }
    /**
     * Every position gets the same biome here, unlike the game, where it comes from the chunk's
     * biome data at that position.
     */
    @Override public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    /**
     * A column is made empty on its first request and kept, so hasChunk turns true for it
     * afterwards; the game loads or generates the chunk instead.
     */
    @Override public LevelChunk getChunk(int x, int z) { return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z))); }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    @Override public boolean hasChunk(int x, int z) { return chunks.containsKey(ChunkPos.asLong(x, z)); }
    public boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }

    @Override public BlockState getBlockState(BlockPos pos) { BlockState placed = blocks.get(pos.asLong()); return placed != null ? placed : baseState(pos.getY()); }
    /** What the level's generator put at height y of a column where nothing was placed since (air here; a server level's flat layers). */
    protected BlockState baseState(int y) { return Blocks.AIR.defaultBlockState(); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }
    public void setBlockEntity(BlockEntity be) { be.setLevel(this); BlockEntity old = blockEntities.put(be.getBlockPos().asLong(), be); if (old != null && old != be) old.setRemoved(); }
    public void removeBlockEntity(BlockPos pos) { BlockEntity old = blockEntities.remove(pos.asLong()); if (old != null) old.setRemoved(); }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }
    /** As the game: unless UPDATE_KNOWN_SHAPE, each neighbour's shape is updated (flags without UPDATE_NEIGHBORS), recursing up to recursionLeft deep. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        if (state == baseState(pos.getY())) blocks.remove(key); else blocks.put(key, state);
        if (state.getLightEmission() > 0) lightSources.put(key, state.getLightEmission()); else lightSources.remove(key);
        if (state.isRandomlyTicking()) randomTicking.add(key); else randomTicking.remove(key);
        getChunkAt(pos).setUnsaved(true);
        // The old state's onRemove is not called here, unlike the game; a block that changes only
        // loses its block entity.
        if (old.getBlock() != state.getBlock()) removeBlockEntity(pos);
        BlockEntity be = getBlockEntity(pos);
        if (be != null) be.setBlockState(state); else if (state.getBlock() instanceof EntityBlock eb) setBlockEntity(eb.newBlockEntity(pos.immutable(), state));
        if (!isClientSide) state.onPlace(this, pos, old, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        // UPDATE_NEIGHBORS leads to no neighborChanged calls here, unlike the game; neighbours
        // only get these shape updates.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d); BlockState ns = getBlockState(n), updated = ns.updateShape(d.getOpposite(), state, this, n, pos);
                // A neighbour whose new shape is air is destroyed (on the server); any other change is set.
                if (updated == ns) continue;
                if (!updated.isAir()) setBlock(n, updated, neighbourFlags, recursionLeft - 1);
                else if (!isClientSide) destroyBlock(n, true, null, recursionLeft - 1);
            }
        }
        return true;
    }
    // Block ticks are kept by the server's level; the client's go nowhere.
    @Override public void scheduleTick(BlockPos pos, Block block, int delay) {}
    // Each block entity whose block gives a ticker for it ticks once.
    @SuppressWarnings("unchecked")
    protected void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker<BlockEntity> ticker = eb.getTicker(this, be.getBlockState(), (BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) { return destroyBlock(pos, dropBlock, breaker, 512); }
    /** The block is broken (a BLOCK_DESTROY game event) and its fluid, if any, left in its place (no block holds a fluid besides liquids here). Block loot is not stood in, so nothing drops. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        gameEvent(GameEvent.BLOCK_DESTROY, pos.getCenter(), GameEvent.Context.of(breaker, state));
        return setBlock(pos, state.getFluidState().isEmpty() ? Blocks.AIR.defaultBlockState() : state, Block.UPDATE_ALL, recursionLeft);
    }
    // Game events reach their listeners on the server only (ServerLevel).
    public void gameEvent(Entity source, Holder<GameEvent> event, Vec3 pos) { gameEvent(event, pos, GameEvent.Context.of(source)); }
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {}
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }
    @Override public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0)); }
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, 0, z);
        for (int y = getMaxBuildHeight() - 1; y >= minY; y--) if (type.isOpaque().test(getBlockState(p.setY(y)))) return y + 1;
        return minY;
    }
    // Sky light (in a dimension type with has_skylight) is full where the sky is visible; block light spreads from emitting blocks, losing one level per block, ignoring occlusion.
    @Override public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return dimensionType().hasSkyLight() && canSeeSky(pos) ? 15 : 0;
        int light = 0;
        for (Map.Entry<Long, Integer> e : lightSources.entrySet()) { BlockPos p = BlockPos.of(e.getKey()); light = Math.max(light, e.getValue() - p.distManhattan(pos)); }
        return light;
    }
    public BlockPos getSharedSpawnPos() { return spawnPos; }
    public float getSharedSpawnAngle() { return spawnAngle; }
    public void setDefaultSpawnPos(BlockPos pos, float angle) { spawnPos = pos.immutable(); spawnAngle = angle; }
    public boolean noCollision(Entity entity) {
        AABB box = entity.getBoundingBox();
        // Only whole block cells whose state blocks motion are tested here; the game checks
        // collision shapes, colliding entities and the world border.
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7)))
            if (getBlockState(p).blocksMotion()) return false;
        return true;
    }

    public boolean addFreshEntity(Entity entity) { return addEntity(entity); }
    // Every entity enters the level here; NeoForge's EntityJoinLevelEvent may refuse it.
    protected boolean addEntity(Entity entity) {
        if (entities.containsKey(entity.getUUID())) return false;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getUUID(), entity); return true;
    }
    public Entity getEntity(int id) { for (Entity e : entities.values()) if (e.getId() == id && !e.isRemoved()) return e; return null; }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public List<? extends Player> players() { List<Player> out = new ArrayList<>(); for (Entity e : entities.values()) if (e instanceof Player p && !p.isRemoved()) out.add(p); return out; }

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // Block, mob and TNT blasts all get DESTROY_WITH_DECAY here; the game picks it or DESTROY
        // from a drop-decay game rule for each kind.
        Explosion.BlockInteraction bi = switch (interaction) { case NONE -> Explosion.BlockInteraction.KEEP; case BLOCK, MOB, TNT -> gameRules.getBoolean(GameRules.RULE_MOBGRIEFING) || interaction != ExplosionInteraction.MOB ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP; case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK; };
        Explosion explosion = new Explosion(this, source, x, y, z, radius, bi);
        // NeoForge's ExplosionEvent.Start may cancel it; Detonate is posted from explode(), once the blocks and entities are known.
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.ExplosionEvent.Start(this, explosion)).isCanceled()) return explosion;
        explosion.explode();
        explosion.finalizeExplosion();
        return explosion;
    }
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    // Sounds, particles and level events are only drawn or played by a client; this stand-in has none.
    @Override public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void broadcastEntityEvent(Entity entity, byte event) {}
    public void globalLevelEvent(int id, BlockPos pos, int data) {}
    // A level event (a sound or effect at a place): the server sends it to the players near; the client plays it.
    public void levelEvent(Player player, int type, BlockPos pos, int data) {}
    @Override public void close() {}
}
