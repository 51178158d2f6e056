/*
 * Builds a large floating End island of mixed stone with ten jagged towers, each topped by an
 * obsidian and iron-bar crystal cage, and runs the in-world side of the island's boss fight:
 * placing crystals, animated cage rebuilds, chunk-by-chunk terrain rebuilds and marker blocks.
 * Every shape is recomputed from the island centre and the world seed, so a piece holds only its
 * centre, and the static helpers build a throwaway instance to reach the shared shape methods.
 * Fight state lives in blocks: structure voids under the island centre flag an active dragon and a
 * running respawn, and blocks under each tower chamber record that its guardian was set up. The
 * animated restore runs as begin, then tick for build ticks 0 through CRYSTAL_CAGE_BUILD_TICKS -
 * 1, then finish; each tower's chunk tickets are added by begin or by ticks and dropped by that
 * tower's last tick and by finish.
 */
package com.quabetia.wutao.ramesses_curse;

import com.quabetia.wutao.ramesses_curse.integration.goety.GoetyObsidianMonolithCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.phys.AABB;

public final class RamessesEndIslandPiece extends StructurePiece {
    /**
     * Base surface height. Around it the surface adds a crown of up to 3, roughness of up to 1.85
     * either way and an edge drop of up to 3.5. The bounding box spans CENTER_Y - 52 to CENTER_Y +
     * 60, which is y 16 to 128.
     */
    public static final int CENTER_Y = 68;
    /**
     * Mean shoreline radius. The three sine terms in islandSurfaceY add at most 6.5 + 3.5 + 1.8 =
     * 11.8, so the shore lies between about 80.2 and 103.8 blocks out. That keeps it inside
     * GENERATION_RADIUS = 104.
     */
    private static final int ISLAND_RADIUS = 92;
    private static final int GENERATION_RADIUS = 104;

    private static final int TOWER_COUNT = 10;
    /**
     * A 5x5 obsidian floor, then three rings of the 16 edge cells of a 5x5 square, then a 5x5
     * roof: 25 + 48 + 25 = 98 slots. cageBlockAt indexes the slots in that order.
     */
    private static final int CAGE_BLOCK_COUNT = 5 * 5 + 16 * 3 + 5 * 5;
    private static final int CAGE_BLOCKS_PER_TICK = 8;
    private static final int TOWER_CAMERA_TURN_TICKS = 10;
    /**
     * Ten clearing ticks at 10 slots each cover 100 >= 98 slots, so the old cage is fully gone by
     * the time the camera turn ends.
     */
    private static final int CAGE_CLEAR_BLOCKS_PER_TICK = 10;
    /**
     * Ceiling division: (98 + 7) / 8 = 13 ticks to place 98 slots at 8 per tick.
     */
    private static final int TOWER_CAGE_BUILD_TICKS = (CAGE_BLOCK_COUNT + CAGE_BLOCKS_PER_TICK - 1) / CAGE_BLOCKS_PER_TICK;
    private static final int TOWER_CRYSTAL_REVEAL_TICKS = 1;
    /**
     * Each tower takes 10 turn/clear ticks + 13 build ticks + 1 reveal tick = 24 ticks, so the
     * full restore is 10 * 24 = 240 build ticks.
     */
    private static final int TOWER_SEQUENCE_TICKS = TOWER_CAMERA_TURN_TICKS + TOWER_CAGE_BUILD_TICKS + TOWER_CRYSTAL_REVEAL_TICKS;
    public static final int CRYSTAL_CAGE_BUILD_TICKS = TOWER_COUNT * TOWER_SEQUENCE_TICKS;
    /**
     * The dragon marker sits at y 18 and the respawn marker at y 19, under the centre column.
     * There the surface is 69 to 73 and the island is 38 to 44 thick, so its underside is never
     * below 25. Generation therefore never writes these cells.
     */
    private static final int DRAGON_MARKER_Y = CENTER_Y - 50;
    private static final int RESPAWN_MARKER_Y = CENTER_Y - 49;
    /**
     * Half-width of the horizontal square, covering the full build height, that is searched for an
     * existing dragon before a new one is spawned.
     */
    private static final double DRAGON_SEARCH_RADIUS = 256.0D;

    /**
     * The only state a piece adds. Every position below is derived from these two values and the
     * world seed.
     */
    private final int centerX;
    private final int centerZ;

    /**
     * Uses genDepth 0. The box is a 209-block square centred on the given column, at y 16 to 128.
     */
    public RamessesEndIslandPiece(final int centerX, final int centerZ) {
        super(ModStructures.RAMESSES_END_ISLAND_PIECE.get(), 0, new BoundingBox(
                centerX - GENERATION_RADIUS,
                CENTER_Y - 52,
                centerZ - GENERATION_RADIUS,
                centerX + GENERATION_RADIUS,
                CENTER_Y + 60,
                centerZ + GENERATION_RADIUS
        ));
        this.centerX = centerX;
        this.centerZ = centerZ;
    }

    /**
     * Rebuilds a saved piece. The inherited constructor reads the stored box, and only the centre
     * is read here because everything else is recomputed from it.
     */
    public RamessesEndIslandPiece(final CompoundTag tag) {
        super(ModStructures.RAMESSES_END_ISLAND_PIECE.get(), tag);
        this.centerX = tag.getInt("CenterX");
        this.centerZ = tag.getInt("CenterZ");
    }

    @Override
    protected void addAdditionalSaveData(final StructurePieceSerializationContext context, final CompoundTag tag) {
        // Only the centre is stored. The island and towers are deterministic in the centre and the
        // seed, so this is enough to regenerate them.
        tag.putInt("CenterX", this.centerX);
        tag.putInt("CenterZ", this.centerZ);
    }

    @Override
    public void postProcess(
            final WorldGenLevel level,
            final StructureManager structureManager,
            final ChunkGenerator chunkGenerator,
            final RandomSource random,
            final BoundingBox generationBox,
            final ChunkPos chunkPos,
            final BlockPos pivot
    ) {
        // Each column's result depends only on the seed and its coordinates. Chunks can therefore
        // be generated in any order and still join seamlessly.
        long seed = level.getSeed();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Clamps to the intersection of this chunk's generation box and the piece box, so one call
        // writes only the columns of its own chunk.
        int minX = Math.max(generationBox.minX(), this.boundingBox.minX());
        int maxX = Math.min(generationBox.maxX(), this.boundingBox.maxX());
        int minZ = Math.max(generationBox.minZ(), this.boundingBox.minZ());
        int maxZ = Math.min(generationBox.maxZ(), this.boundingBox.maxZ());

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                int surfaceY = this.islandSurfaceY(seed, x, z);
                if (surfaceY != Integer.MIN_VALUE) {
                    int bottomY = this.islandBottomY(seed, x, z, surfaceY);
                    for (int y = bottomY; y <= surfaceY; y++) {
                        level.setBlock(pos.set(x, y, z), islandBlock(seed, x, y, z), 2);
                    }
                }

                // Every tower is offered every column. placeTowerColumn returns early for columns
                // farther than radius + 3 from its axis, so only nearby towers write.
                for (int towerIndex = 0; towerIndex < TOWER_COUNT; towerIndex++) {
                    this.placeTowerColumn(level, generationBox, pos, seed, x, z, towerIndex);
                }
            }
        }

        // Runs after the column loop, so the air chamber and the cage overwrite the tower blocks
        // just placed in this chunk. Both steps clip to the generation box.
        for (int towerIndex = 0; towerIndex < TOWER_COUNT; towerIndex++) {
            this.carveTowerChamber(level, generationBox, seed, towerIndex);
            this.placeCrystalCage(level, generationBox, seed, towerIndex);
        }
    }

    /**
     * Called for a player. It does nothing outside the End, nothing farther than 168 blocks
     * horizontally from the fixed centre (447552, 16384), and nothing while the respawn marker is
     * set. Otherwise it sets up crystals for towers whose chunks are loaded, then spawns the
     * dragon if needed.
     */
    public static void initializeRuntimeEntities(final ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        if (!Level.END.equals(level.dimension())) {
            return;
        }

        double dx = player.getX() - 447552.0D;
        double dz = player.getZ() - 16384.0D;
        double activationRadius = 168.0D;
        if ((dx * dx + dz * dz) > (activationRadius * activationRadius)) {
            return;
        }

        BlockPos center = new BlockPos(447552, CENTER_Y, 16384);
        if (hasRespawnInProgress(level, center)) {
            return;
        }
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(447552, 16384);
        island.initializeLoadedTowerEntities(level);
        island.initializeIslandDragon(level);
    }

    /**
     * Instant restore with no cinematic. It loads each tower chunk, fills missing cage blocks and
     * ensures a crystal is present.
     */
    public static void restorePhaseCrystals(final ServerLevel level, final BlockPos center, final int combatStage) {
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        island.restoreLoadedTowerCrystals(level, combatStage);
    }

    /**
     * Discards every crystal in the island box, tickets tower 0's chunk and sends the zeroed
     * cinematic packet. combatStage is not read here.
     */
    public static void beginAnimatedPhaseCrystalRestore(final ServerLevel level, final BlockPos center, final int combatStage) {
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        island.prepareAnimatedCrystalRestore(level);
        island.stopCrystalCinematic(level);
    }

    /**
     * Calls outside 0..239 are ignored. Each accepted call handles one tick of one tower, as
     * worked out in placeAnimatedCageStep.
     */
    public static void tickAnimatedPhaseCrystalRestore(final ServerLevel level, final BlockPos center, final int buildTick) {
        if (buildTick < 0 || buildTick >= CRYSTAL_CAGE_BUILD_TICKS) {
            return;
        }
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        island.placeAnimatedCageStep(level, buildTick);
    }

    /**
     * Releases tower tickets and fills in anything the ticks left missing, then sends the zeroed
     * packet that ends the cinematic.
     */
    public static void finishAnimatedPhaseCrystalRestore(final ServerLevel level, final BlockPos center, final int combatStage) {
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        island.finishAnimatedCrystalRestore(level, combatStage);
        island.stopCrystalCinematic(level);
    }

    /**
     * For the fixed centre (447552, 16384) this is 196. Chunk x runs 27965 to 27978 and chunk z
     * runs 1017 to 1030, giving 14 x 14 chunks.
     */
    public static int runtimeRebuildChunkCount(final BlockPos center) {
        return runtimeRebuildChunks(center).size();
    }

    /**
     * Regenerates one chunk of the island by running postProcess with a box cut down to that
     * chunk. Indices follow runtimeRebuildChunks, nearest chunk first, and out-of-range indices
     * are ignored. Island and tower cells are overwritten, and cells outside them are untouched.
     */
    public static void rebuildRuntimeChunk(final ServerLevel level, final BlockPos center, final int rebuildIndex) {
        List<ChunkPos> chunks = runtimeRebuildChunks(center);
        if (rebuildIndex < 0 || rebuildIndex >= chunks.size()) {
            return;
        }

        ChunkPos chunkPos = chunks.get(rebuildIndex);
        // Loads the chunk so the block writes made by postProcess land in it.
        level.getChunk(chunkPos.x, chunkPos.z);
        BoundingBox generationBox = new BoundingBox(
                chunkPos.getMinBlockX(),
                CENTER_Y - 52,
                chunkPos.getMinBlockZ(),
                chunkPos.getMaxBlockX(),
                CENTER_Y + 60,
                chunkPos.getMaxBlockZ()
        );

        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        // postProcess takes every shape decision from level.getSeed(), not from the random source
        // passed here.
        island.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(), RandomSource.create(level.getSeed() ^ chunkPos.toLong()), generationBox, chunkPos, BlockPos.ZERO);
        // Both markers are set again after each chunk, so the fight stays flagged active and the
        // respawn stays flagged running throughout a rebuild.
        markDragonActive(level, center);
        markRespawnInProgress(level, center);

        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, chunkPos.getMiddleBlockX(), chunkPos.getMiddleBlockZ());
        level.sendParticles(
                ParticleTypes.REVERSE_PORTAL,
                chunkPos.getMiddleBlockX() + 0.5,
                surfaceY + 0.5,
                chunkPos.getMiddleBlockZ() + 0.5,
                18,
                7.0,
                2.0,
                7.0,
                0.08
        );
        // Plays on every eighth chunk (indices 0, 8, 16 and so on). Pitch rises 0.002 per index:
        // 0.62 at index 0 and 1.004 at index 192.
        if ((rebuildIndex & 7) == 0) {
            playCinematicSound(level, new BlockPos(chunkPos.getMiddleBlockX(), surfaceY, chunkPos.getMiddleBlockZ()), SoundEvents.RESPAWN_ANCHOR_CHARGE, 1.5F, 0.62F + rebuildIndex * 0.002F);
        }
    }

    /**
     * Softer repair than rebuildRuntimeChunk. Within the island volume of this chunk it fills only
     * air cells, so existing blocks stay. Towers, chambers and cages are not touched.
     */
    static void restoreRuntimeFloorChunk(final ServerLevel level, final BlockPos center, final ChunkPos chunkPos) {
        level.getChunk(chunkPos.x, chunkPos.z);
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int minX = Math.max(chunkPos.getMinBlockX(), island.boundingBox.minX());
        int maxX = Math.min(chunkPos.getMaxBlockX(), island.boundingBox.maxX());
        int minZ = Math.max(chunkPos.getMinBlockZ(), island.boundingBox.minZ());
        int maxZ = Math.min(chunkPos.getMaxBlockZ(), island.boundingBox.maxZ());
        long seed = level.getSeed();

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                int surfaceY = island.islandSurfaceY(seed, x, z);
                if (surfaceY == Integer.MIN_VALUE) {
                    continue;
                }
                int bottomY = island.islandBottomY(seed, x, z, surfaceY);
                for (int y = bottomY; y <= surfaceY; y++) {
                    pos.set(x, y, z);
                    if (level.getBlockState(pos).isAir()) {
                        level.setBlock(pos, islandBlock(seed, x, y, z), 2);
                    }
                }
            }
        }

        // Particles go at the top block of the chunk's middle column, as found by the heightmap
        // after the repair.
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, chunkPos.getMiddleBlockX(), chunkPos.getMiddleBlockZ());
        level.sendParticles(
                ParticleTypes.REVERSE_PORTAL,
                chunkPos.getMiddleBlockX() + 0.5,
                surfaceY + 0.5,
                chunkPos.getMiddleBlockZ() + 0.5,
                8,
                5.0,
                1.0,
                5.0,
                0.04
        );
    }

    /**
     * Discards living crystals in a box 8 blocks wider than the island footprint, at y 8 to 136,
     * then raises both the dragon and respawn markers.
     */
    public static void prepareRuntimeRespawn(final ServerLevel level, final BlockPos center) {
        AABB bounds = new AABB(
                center.getX() - GENERATION_RADIUS - 8,
                CENTER_Y - 60,
                center.getZ() - GENERATION_RADIUS - 8,
                center.getX() + GENERATION_RADIUS + 8,
                CENTER_Y + 68,
                center.getZ() + GENERATION_RADIUS + 8
        );
        for (RamessesEndCrystalEntity crystal : level.getEntitiesOfClass(RamessesEndCrystalEntity.class, bounds, Entity::isAlive)) {
            crystal.discard();
        }
        markDragonActive(level, center);
        markRespawnInProgress(level, center);
    }

    /**
     * Loads the marker chunk, then reports whether the structure void at y 18 under the centre is
     * present.
     */
    public static boolean hasActiveDragonMarker(final ServerLevel level, final BlockPos center) {
        BlockPos markerPos = new BlockPos(center.getX(), DRAGON_MARKER_Y, center.getZ());
        level.getChunk(markerPos.getX() >> 4, markerPos.getZ() >> 4);
        return level.getBlockState(markerPos).is(Blocks.STRUCTURE_VOID);
    }

    public static void markDragonActive(final ServerLevel level, final BlockPos center) {
        BlockPos markerPos = new BlockPos(center.getX(), DRAGON_MARKER_Y, center.getZ());
        level.setBlockAndUpdate(markerPos, Blocks.STRUCTURE_VOID.defaultBlockState());
    }

    public static void clearDragonActive(final ServerLevel level, final BlockPos center) {
        BlockPos markerPos = new BlockPos(center.getX(), DRAGON_MARKER_Y, center.getZ());
        level.setBlockAndUpdate(markerPos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Returns one position per tower, in tower order: the cell on top of the cage floor (topY +
     * 1), where the crystal stands. Only the seed is read from the level.
     */
    public static List<BlockPos> ritualCrystalPositions(final ServerLevel level, final BlockPos center) {
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        List<BlockPos> result = new ArrayList<>(TOWER_COUNT);
        for (int towerIndex = 0; towerIndex < TOWER_COUNT; towerIndex++) {
            TowerPosition tower = island.towerPosition(level.getSeed(), towerIndex);
            result.add(new BlockPos(tower.x(), tower.topY() + 1, tower.z()));
        }
        return result;
    }

    /**
     * Tests the column against each tower's unshifted axis. Towers 0, 3, 6 and 9 have radius 4 and
     * protect within 8 blocks; the others protect within 7. For example, a column 7 blocks east of
     * tower 1 gives 49 <= 49 and is protected, while one 8 blocks away gives 64 > 49 and is not.
     */
    public static boolean isTowerProtectedColumn(final ServerLevel level, final BlockPos center, final int x, final int z) {
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        for (int towerIndex = 0; towerIndex < TOWER_COUNT; towerIndex++) {
            TowerPosition tower = island.towerPosition(level.getSeed(), towerIndex);
            int columnRadius = 3 + (towerIndex % 3 == 0 ? 1 : 0);
            int protectionRadius = columnRadius + 4;
            int dx = x - tower.x();
            int dz = z - tower.z();
            if ((dx * dx + dz * dz) <= protectionRadius * protectionRadius) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the marker without first loading its chunk, unlike hasActiveDragonMarker.
     */
    public static boolean hasRespawnInProgress(final ServerLevel level, final BlockPos center) {
        BlockPos markerPos = new BlockPos(center.getX(), RESPAWN_MARKER_Y, center.getZ());
        return level.getBlockState(markerPos).is(Blocks.STRUCTURE_VOID);
    }

    public static void markRespawnInProgress(final ServerLevel level, final BlockPos center) {
        BlockPos markerPos = new BlockPos(center.getX(), RESPAWN_MARKER_Y, center.getZ());
        level.setBlockAndUpdate(markerPos, Blocks.STRUCTURE_VOID.defaultBlockState());
    }

    /**
     * Instead of always writing air, it puts back the island block when the marker cell lies
     * inside the generated column. The cell therefore ends up as generation would have left it.
     */
    public static void clearRespawnInProgress(final ServerLevel level, final BlockPos center) {
        BlockPos markerPos = new BlockPos(center.getX(), RESPAWN_MARKER_Y, center.getZ());
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        int surfaceY = island.islandSurfaceY(level.getSeed(), markerPos.getX(), markerPos.getZ());
        BlockState restored = Blocks.AIR.defaultBlockState();
        if (surfaceY != Integer.MIN_VALUE) {
            int bottomY = island.islandBottomY(level.getSeed(), markerPos.getX(), markerPos.getZ(), surfaceY);
            if (markerPos.getY() >= bottomY && markerPos.getY() <= surfaceY) {
                restored = islandBlock(level.getSeed(), markerPos.getX(), markerPos.getY(), markerPos.getZ());
            }
        }
        level.setBlockAndUpdate(markerPos, restored);
    }

    /**
     * floorDiv keeps negative coordinates in the right chunk: x = -1 gives chunk -1, not 0.
     */
    static List<ChunkPos> runtimeRebuildChunks(final BlockPos center) {
        int minChunkX = Math.floorDiv(center.getX() - GENERATION_RADIUS, 16);
        int maxChunkX = Math.floorDiv(center.getX() + GENERATION_RADIUS, 16);
        int minChunkZ = Math.floorDiv(center.getZ() - GENERATION_RADIUS, 16);
        int maxChunkZ = Math.floorDiv(center.getZ() + GENERATION_RADIUS, 16);
        int centerChunkX = Math.floorDiv(center.getX(), 16);
        int centerChunkZ = Math.floorDiv(center.getZ(), 16);
        List<ChunkPos> chunks = new ArrayList<>();
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                chunks.add(new ChunkPos(chunkX, chunkZ));
            }
        }
        // Sorting by squared chunk distance from the centre chunk makes rebuilds spread outward in
        // rings. List.sort is stable, so chunks at equal distance keep their x-then-z insertion
        // order.
        chunks.sort(Comparator.comparingInt(chunk -> Mth.square(chunk.x - centerChunkX) + Mth.square(chunk.z - centerChunkZ)));
        return chunks;
    }

    /**
     * Uses the same box as the piece bounds. Every living crystal in it is removed before the
     * cages are torn down, and only tower 0's chunk is ticketed here; later towers are ticketed by
     * the tick steps.
     */
    private void prepareAnimatedCrystalRestore(final ServerLevel level) {
        AABB bounds = new AABB(
                this.centerX - GENERATION_RADIUS,
                CENTER_Y - 52,
                this.centerZ - GENERATION_RADIUS,
                this.centerX + GENERATION_RADIUS,
                CENTER_Y + 60,
                this.centerZ + GENERATION_RADIUS
        );
        for (RamessesEndCrystalEntity crystal : level.getEntitiesOfClass(RamessesEndCrystalEntity.class, bounds, Entity::isAlive)) {
            crystal.discard();
        }
        this.retainTowerChunk(level, level.getSeed(), 0);
    }

    /**
     * The tower index is clamped to 0..9. Only players within 192 blocks horizontally of the
     * centre get the packet. The focus point is 1.9 above the cage floor, about 0.9 above the
     * crystal base, and the tick count is the restore time left, e.g. 240 - 48 = 192 at tower 2's
     * first tick.
     */
    private void sendCrystalCinematicFocus(final ServerLevel level, final int towerIndex, final int remainingCinematicTicks) {
        long seed = level.getSeed();
        TowerPosition focus = this.towerPosition(seed, Mth.clamp(towerIndex, 0, TOWER_COUNT - 1));
        for (ServerPlayer player : level.players()) {
            double centerDx = player.getX() - this.centerX;
            double centerDz = player.getZ() - this.centerZ;
            if ((centerDx * centerDx + centerDz * centerDz) > 192.0 * 192.0) {
                continue;
            }
            SunEaterStageCinematicPacket packet = new SunEaterStageCinematicPacket(
                    focus.x() + 0.5,
                    focus.topY() + 1.9,
                    focus.z() + 0.5,
                    remainingCinematicTicks
            );
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /**
     * A zero position with zero ticks, sent to players within 224 blocks. That reaches 32 blocks
     * past the focus radius, so a player who got focus packets and moved a little outward still
     * receives it.
     */
    private void stopCrystalCinematic(final ServerLevel level) {
        SunEaterStageCinematicPacket packet = new SunEaterStageCinematicPacket(0.0, 0.0, 0.0, 0);
        for (ServerPlayer player : level.players()) {
            double centerDx = player.getX() - this.centerX;
            double centerDz = player.getZ() - this.centerZ;
            if ((centerDx * centerDx + centerDz * centerDz) <= 224.0 * 224.0) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }

    /**
     * Maps the global tick onto a tower and a phase. Build tick 57 gives tower 2 at towerTick 9,
     * which is the last clearing tick. Build tick 60 gives tower 2 at towerTick 12, which is cage
     * tick 2 and places slots 16 to 23.
     */
    private void placeAnimatedCageStep(final ServerLevel level, final int buildTick) {
        long seed = level.getSeed();
        int towerIndex = buildTick / TOWER_SEQUENCE_TICKS;
        int towerTick = buildTick % TOWER_SEQUENCE_TICKS;
        if (towerIndex >= TOWER_COUNT) {
            return;
        }

        TowerPosition tower = this.towerPosition(seed, towerIndex);
        BlockPos crystalPos = new BlockPos(tower.x(), tower.topY() + 1, tower.z());
        ChunkPos towerChunk = new ChunkPos(crystalPos);
        if (towerTick == 0) {
            // On a tower's first tick, its own chunk and the next tower's chunk are ticketed so
            // the next chunk is already loading, and the players' camera turns toward it for the
            // rest of the restore. The old crystal is discarded before the cage is torn down.
            this.sendCrystalCinematicFocus(level, towerIndex, CRYSTAL_CAGE_BUILD_TICKS - buildTick);
            level.getChunkSource().addRegionTicket(TicketType.PORTAL, towerChunk, 2, crystalPos);
            this.retainTowerChunk(level, seed, towerIndex + 1);
            level.getChunk(towerChunk.x, towerChunk.z);
            RamessesEndCrystalEntity oldCrystal = this.findTowerCrystal(level, crystalPos);
            if (oldCrystal != null) {
                oldCrystal.discard();
            }
        }

        // While the camera turns toward the tower, the old cage is torn down.
        if (towerTick < TOWER_CAMERA_TURN_TICKS) {
            // Example: towerTick 9 clears slots 90 to 97, because Math.min caps the end at 98.
            int firstBlock = towerTick * CAGE_CLEAR_BLOCKS_PER_TICK;
            int lastBlock = Math.min(firstBlock + CAGE_CLEAR_BLOCKS_PER_TICK, CAGE_BLOCK_COUNT);
            clearCrystalCageRange(level, tower, firstBlock, lastBlock);
            return;
        }

        int cageTick = towerTick - TOWER_CAMERA_TURN_TICKS;
        if (cageTick < TOWER_CAGE_BUILD_TICKS) {
            // Example: cageTick 12 places only slots 96 and 97, because the end is capped at 98.
            int firstBlock = cageTick * CAGE_BLOCKS_PER_TICK;
            int lastBlock = Math.min(firstBlock + CAGE_BLOCKS_PER_TICK, CAGE_BLOCK_COUNT);
            for (int blockIndex = firstBlock; blockIndex < lastBlock; blockIndex++) {
                CageBlock cageBlock = cageBlockAt(tower, blockIndex);
                placeAnimatedCageBlock(level, cageBlock, buildTick, blockIndex);
            }
            return;
        }

        // Reached only on towerTick 23, the 24th tick. The crystal appears and the region ticket
        // added on this tower's tick 0 is removed.
        this.revealTowerCrystal(level, tower);
        level.getChunkSource().removeRegionTicket(TicketType.PORTAL, towerChunk, 2, crystalPos);
    }

    /**
     * Cells that already hold exactly this state are skipped, so unchanged blocks produce no
     * particles or sounds. Flag 2 | 16 sends the change to clients and skips neighbour shape
     * updates, which keeps the bar connections chosen by ironBarsForCage.
     */
    private static void placeAnimatedCageBlock(final ServerLevel level, final CageBlock cageBlock, final int buildTick, final int blockIndex) {
        if (cageBlock == null || level.getBlockState(cageBlock.pos()).equals(cageBlock.state())) {
            return;
        }

        level.setBlock(cageBlock.pos(), cageBlock.state(), 2 | 16);
        level.sendParticles(
                new BlockParticleOption(ParticleTypes.BLOCK, cageBlock.state()),
                cageBlock.pos().getX() + 0.5,
                cageBlock.pos().getY() + 0.55,
                cageBlock.pos().getZ() + 0.5,
                1,
                0.12,
                0.16,
                0.12,
                0.025
        );
        // Slots 0, 8, 16 and so on play the block's place sound, at most 13 per 98-slot cage.
        // Volume sits halfway between the block's own volume and 1, and pitch rises with the
        // overall build tick.
        if (blockIndex % 8 == 0) {
            SoundType sound = cageBlock.state().getSoundType();
            playCinematicSound(level, cageBlock.pos(), sound.getPlaceSound(), (sound.getVolume() + 1.0F) * 0.5F, sound.getPitch() * (0.82F + buildTick * 0.0008F));
        }
    }

    /**
     * The positional sound reaches nearby listeners. Players from 24 up to 224 blocks away also
     * get a copy played at their own position, capped at 0.82 volume, so the restore is audible
     * across the island.
     */
    private static void playCinematicSound(final ServerLevel level, final BlockPos sourcePos, final SoundEvent sound, final float volume, final float pitch) {
        level.playSound(null, sourcePos, sound, SoundSource.BLOCKS, volume, pitch);
        for (ServerPlayer player : level.players()) {
            double distance = player.distanceToSqr(sourcePos.getX() + 0.5, sourcePos.getY() + 0.5, sourcePos.getZ() + 0.5);
            if (distance > 24.0 * 24.0 && distance <= 224.0 * 224.0) {
                player.playNotifySound(sound, SoundSource.BLOCKS, Math.min(0.82F, volume), pitch);
            }
        }
    }

    /**
     * Reuses a crystal already within reach of the spot, or creates one. It then makes the crystal
     * invulnerable and marks its guardian as set up before the flash and sound. Returns null only
     * if no crystal could be found or added.
     */
    private RamessesEndCrystalEntity revealTowerCrystal(final ServerLevel level, final TowerPosition tower) {
        BlockPos crystalPos = new BlockPos(tower.x(), tower.topY() + 1, tower.z());
        RamessesEndCrystalEntity crystal = this.findTowerCrystal(level, crystalPos);
        if (crystal == null) {
            crystal = this.placeTowerCrystal(level, crystalPos);
        }
        if (crystal != null) {
            crystal.restoreForCombatStage();
            crystal.setInvulnerable(true);
            crystal.markTowerGuardianInitialized();
            level.sendParticles(ParticleTypes.END_ROD, crystal.getX(), crystal.getY() + 0.8, crystal.getZ(), 30, 0.65, 0.85, 0.65, 0.075);
            level.sendParticles(ParticleTypes.FLASH, crystal.getX(), crystal.getY() + 0.8, crystal.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            playCinematicSound(level, crystalPos, SoundEvents.RESPAWN_ANCHOR_CHARGE, 1.35F, 1.22F);
        }
        return crystal;
    }

    /**
     * Releases each tower's remaining ticket, then fills any missing cage blocks and crystals at
     * once, so every tower ends complete even if some ticks were not run. Monoliths appear here
     * only from combat stage 3, whereas restoreLoadedTowerCrystals also spawns them at stage 1.
     */
    private void finishAnimatedCrystalRestore(final ServerLevel level, final int combatStage) {
        long seed = level.getSeed();
        for (int towerIndex = 0; towerIndex < TOWER_COUNT; towerIndex++) {
            TowerPosition tower = this.towerPosition(seed, towerIndex);
            this.releaseTowerChunk(level, seed, towerIndex);
            rebuildCrystalCage(level, tower);
            BlockPos crystalPos = new BlockPos(tower.x(), tower.topY() + 1, tower.z());
            RamessesEndCrystalEntity crystal = this.findTowerCrystal(level, crystalPos);
            if (crystal == null) {
                crystal = this.revealTowerCrystal(level, tower);
            }
            if (crystal != null) {
                crystal.restoreForCombatStage();
                crystal.markTowerGuardianInitialized();
                if (combatStage >= 3) {
                    // topY - 5 is the lowest layer of the air chamber carved under each cage.
                    BlockPos chamberPos = new BlockPos(tower.x(), tower.topY() - 5, tower.z());
                    GoetyObsidianMonolithCompat.trySpawnIslandMonolith(level, chamberPos, crystal);
                    GoetyObsidianMonolithCompat.removeIslandGuardianMobs(level, chamberPos);
                }
            }
        }
    }

    /**
     * Crystals are taken in tower order, with missing ones skipped. Each beams to the next and the
     * last to the first, so with three crystals found the links are 0 to 1, 1 to 2 and 2 to 0. A
     * lone crystal targets its own position.
     */
    public static void beginStageCrystalRitual(final ServerLevel level, final BlockPos center) {
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        List<RamessesEndCrystalEntity> crystals = island.findAllTowerCrystals(level);
        if (crystals.isEmpty()) {
            return;
        }
        for (int index = 0; index < crystals.size(); index++) {
            RamessesEndCrystalEntity crystal = crystals.get(index);
            RamessesEndCrystalEntity next = crystals.get((index + 1) % crystals.size());
            crystal.beginRespawnRitual(next.blockPosition());
        }
    }

    public static void focusStageCrystalsOnCenter(final ServerLevel level, final BlockPos center) {
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        BlockPos focus = stageRitualFocus(center);
        for (RamessesEndCrystalEntity crystal : island.findAllTowerCrystals(level)) {
            crystal.setRespawnRitualBeamTarget(focus);
        }
    }

    public static void finishStageCrystalRitual(final ServerLevel level, final BlockPos center) {
        RamessesEndIslandPiece island = new RamessesEndIslandPiece(center.getX(), center.getZ());
        for (RamessesEndCrystalEntity crystal : island.findAllTowerCrystals(level)) {
            crystal.finishRespawnRitualForCombat();
        }
    }

    /**
     * 48 blocks above the given centre. That is the height at which initializeIslandDragon places
     * a new dragon when the centre is at CENTER_Y.
     */
    public static BlockPos stageRitualFocus(final BlockPos center) {
        return center.above(48);
    }

    /**
     * Nothing is loaded here, so towers in unloaded chunks contribute no crystal and the list may
     * hold fewer than ten.
     */
    private List<RamessesEndCrystalEntity> findAllTowerCrystals(final ServerLevel level) {
        List<RamessesEndCrystalEntity> crystals = new ArrayList<>(TOWER_COUNT);
        long seed = level.getSeed();
        for (int towerIndex = 0; towerIndex < TOWER_COUNT; towerIndex++) {
            TowerPosition tower = this.towerPosition(seed, towerIndex);
            BlockPos crystalPos = new BlockPos(tower.x(), tower.topY() + 1, tower.z());
            RamessesEndCrystalEntity crystal = this.findTowerCrystal(level, crystalPos);
            if (crystal != null) {
                crystals.add(crystal);
            }
        }
        return crystals;
    }

    /**
     * Slots that are already air are skipped. Removal uses flag 2 only, while placement adds the
     * shape-update skip.
     */
    private static void clearCrystalCageRange(final ServerLevel level, final TowerPosition tower, final int firstBlock, final int lastBlock) {
        for (int step = firstBlock; step < lastBlock; step++) {
            CageBlock cageBlock = cageBlockAt(tower, step);
            if (cageBlock == null || level.getBlockState(cageBlock.pos()).isAir()) {
                continue;
            }
            level.setBlock(cageBlock.pos(), Blocks.AIR.defaultBlockState(), 2);
        }
    }

    /**
     * Indices outside 0..9 are ignored, so tower 9's first tick adds no ticket for a tenth tower.
     * The radius-2 ticket is keyed by the crystal position, which lets releaseTowerChunk and
     * placeAnimatedCageStep remove that same ticket.
     */
    private void retainTowerChunk(final ServerLevel level, final long seed, final int towerIndex) {
        if (towerIndex < 0 || towerIndex >= TOWER_COUNT) {
            return;
        }
        TowerPosition tower = this.towerPosition(seed, towerIndex);
        BlockPos ticketKey = new BlockPos(tower.x(), tower.topY() + 1, tower.z());
        level.getChunkSource().addRegionTicket(TicketType.PORTAL, new ChunkPos(ticketKey), 2, ticketKey);
    }

    /**
     * Has no range check. Within this class it is called only with indices 0..9.
     */
    private void releaseTowerChunk(final ServerLevel level, final long seed, final int towerIndex) {
        TowerPosition tower = this.towerPosition(seed, towerIndex);
        BlockPos ticketKey = new BlockPos(tower.x(), tower.topY() + 1, tower.z());
        level.getChunkSource().removeRegionTicket(TicketType.PORTAL, new ChunkPos(ticketKey), 2, ticketKey);
    }

    /**
     * Slot 0 is the floor corner (-2, -2). Slot 40 is side slot 15 on the first bar layer, which
     * perimeterOffset maps to (-2, -1). Slot 97 is roof slot 24 at (+2, +2) on floorY + 4.
     */
    private static CageBlock cageBlockAt(final TowerPosition tower, final int index) {
        int floorY = tower.topY();
        if (index < 25) {
            int dx = (index / 5) - 2;
            int dz = (index % 5) - 2;
            return new CageBlock(new BlockPos(tower.x() + dx, floorY, tower.z() + dz), Blocks.OBSIDIAN.defaultBlockState());
        }
        if (index < 73) {
            int sideIndex = index - 25;
            int y = floorY + 1 + (sideIndex / 16);
            int perimeterIndex = sideIndex % 16;
            int[] offset = perimeterOffset(perimeterIndex);
            return new CageBlock(new BlockPos(tower.x() + offset[0], y, tower.z() + offset[1]), ironBarsForCage(offset[0], offset[1]));
        }
        int roofIndex = index - 73;
        int dx = (roofIndex / 5) - 2;
        int dz = (roofIndex % 5) - 2;
        return new CageBlock(new BlockPos(tower.x() + dx, floorY + 4, tower.z() + dz), Blocks.OBSIDIAN.defaultBlockState());
    }

    /**
     * Walks the ring once, clockwise from (-2, -2): the north edge takes 5 cells (0-4), then east
     * 4 (5-8), south 4 (9-12) and west 3 (13-15), for 16 cells in all. Index 9 gives (1, 2), for
     * example.
     */
    private static int[] perimeterOffset(final int index) {
        if (index < 5) {
            return new int[]{index - 2, -2};
        }
        if (index < 9) {
            return new int[]{2, index - 6};
        }
        if (index < 13) {
            return new int[]{10 - index, 2};
        }
        return new int[]{-2, 14 - index};
    }

    /**
     * Loads each tower chunk before rebuilding, so all ten towers are handled even if no player is
     * near them. Monoliths appear at stage 1 and from stage 3 on; stage 2 gets none here.
     */
    private void restoreLoadedTowerCrystals(final ServerLevel level, final int combatStage) {
        long seed = level.getSeed();
        for (int towerIndex = 0; towerIndex < TOWER_COUNT; towerIndex++) {
            TowerPosition tower = this.towerPosition(seed, towerIndex);
            BlockPos crystalPos = new BlockPos(tower.x(), tower.topY() + 1, tower.z());
            level.getChunk(crystalPos.getX() >> 4, crystalPos.getZ() >> 4);
            rebuildCrystalCage(level, tower);

            RamessesEndCrystalEntity crystal = this.findTowerCrystal(level, crystalPos);
            if (crystal == null) {
                crystal = this.placeTowerCrystal(level, crystalPos);
            }
            if (crystal != null) {
                crystal.restoreForCombatStage();
                crystal.markTowerGuardianInitialized();
                if (combatStage == 1 || combatStage >= 3) {
                    BlockPos chamberPos = new BlockPos(tower.x(), tower.topY() - 5, tower.z());
                    GoetyObsidianMonolithCompat.trySpawnIslandMonolith(level, chamberPos, crystal);
                    GoetyObsidianMonolithCompat.removeIslandGuardianMobs(level, chamberPos);
                }
                level.sendParticles(ParticleTypes.END_ROD, crystal.getX(), crystal.getY() + 0.8, crystal.getZ(), 30, 0.7, 0.9, 0.7, 0.08);
                level.playSound(null, crystalPos, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.HOSTILE, 1.2F, 1.25F);
            }
        }
    }

    /**
     * Instant form of the animated cage: the same 98 cells, but only cells that differ from the
     * target state are written, using the same flags as the animated placement.
     */
    private static void rebuildCrystalCage(final ServerLevel level, final TowerPosition tower) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int floorY = tower.topY();
        int roofY = tower.topY() + 4;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                setCageBlockIfMissing(level, pos.set(tower.x() + dx, floorY, tower.z() + dz), Blocks.OBSIDIAN.defaultBlockState());
                setCageBlockIfMissing(level, pos.set(tower.x() + dx, roofY, tower.z() + dz), Blocks.OBSIDIAN.defaultBlockState());
                if (Math.abs(dx) == 2 || Math.abs(dz) == 2) {
                    BlockState bars = ironBarsForCage(dx, dz);
                    for (int y = floorY + 1; y < roofY; y++) {
                        setCageBlockIfMissing(level, pos.set(tower.x() + dx, y, tower.z() + dz), bars);
                    }
                }
            }
        }
    }

    /**
     * Compares the full block state, so bars with the wrong connections are also replaced.
     */
    private static void setCageBlockIfMissing(final ServerLevel level, final BlockPos pos, final BlockState state) {
        if (!level.getBlockState(pos).equals(state)) {
            level.setBlock(pos, state, 2 | 16);
        }
    }

    /**
     * Does nothing unless the marker chunk is loaded. It spawns only when no living or dying
     * dragon is within range, the dragon marker is absent and the centre cell is solid.
     */
    private void initializeIslandDragon(final ServerLevel level) {
        BlockPos markerPos = new BlockPos(this.centerX, DRAGON_MARKER_Y, this.centerZ);
        if (!level.hasChunkAt(markerPos)) {
            return;
        }

        AABB searchBox = new AABB(
                this.centerX - DRAGON_SEARCH_RADIUS,
                level.getMinBuildHeight(),
                this.centerZ - DRAGON_SEARCH_RADIUS,
                this.centerX + DRAGON_SEARCH_RADIUS,
                level.getMaxBuildHeight(),
                this.centerZ + DRAGON_SEARCH_RADIUS
        );
        // Dying dragons count through dragonDeathTime, so the death animation is not taken as an
        // empty arena.
        List<DuatSunEaterEntity> existing = level.getEntitiesOfClass(
                DuatSunEaterEntity.class,
                searchBox,
                entity -> entity.isAlive() || entity.dragonDeathTime > 0
        );
        if (!existing.isEmpty()) {
            if (!level.getBlockState(markerPos).is(Blocks.STRUCTURE_VOID)) {
                level.setBlockAndUpdate(markerPos, Blocks.STRUCTURE_VOID.defaultBlockState());
            }
            return;
        }

        // A marker with no dragon in range blocks spawning. Spawning resumes once the marker is
        // cleared, for example by clearDragonActive.
        if (level.getBlockState(markerPos).is(Blocks.STRUCTURE_VOID)) {
            return;
        }

        BlockPos islandCenter = new BlockPos(this.centerX, CENTER_Y, this.centerZ);
        // The centre column of a generated island spans at least y 35 to 69, so generation never
        // leaves this cell empty. If it is air, no dragon is spawned.
        if (level.getBlockState(islandCenter).isAir()) {
            return;
        }

        DuatSunEaterEntity dragon = ModEntities.DUAT_SUN_EATER.get().create(level);
        if (dragon == null) {
            return;
        }

        dragon.setFightOrigin(islandCenter);
        dragon.setPos(this.centerX + 0.5, CENTER_Y + 48.0, this.centerZ + 0.5);
        dragon.setYRot(level.random.nextFloat() * 360.0F);
        dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
        // The marker is written only when the entity was actually added, so a failed add lets a
        // later call try again.
        if (level.addFreshEntity(dragon)) {
            level.setBlockAndUpdate(markerPos, Blocks.STRUCTURE_VOID.defaultBlockState());
        }
    }

    /**
     * Skips towers whose chunk is not already loaded, without forcing a load. Guardian mobs in the
     * chamber are removed before anything else is checked.
     */
    private void initializeLoadedTowerEntities(final ServerLevel level) {
        long seed = level.getSeed();
        for (int towerIndex = 0; towerIndex < TOWER_COUNT; towerIndex++) {
            TowerPosition tower = this.towerPosition(seed, towerIndex);
            if (level.getChunkSource().getChunkNow(tower.x() >> 4, tower.z() >> 4) == null) {
                continue;
            }
            BlockPos markerPos = new BlockPos(tower.x(), tower.topY() - 6, tower.z());
            BlockPos durableMarkerPos = new BlockPos(tower.x(), tower.topY() - 7, tower.z());
            BlockPos chamberPos = new BlockPos(tower.x(), tower.topY() - 5, tower.z());
            BlockPos crystalPos = new BlockPos(tower.x(), tower.topY() + 1, tower.z());
            GoetyObsidianMonolithCompat.removeIslandGuardianMobs(level, chamberPos);
            RamessesEndCrystalEntity crystal = this.findTowerCrystal(level, crystalPos);

            // Either marker means the tower was set up before. The gilded blackstone sits at topY
            // - 6 and the structure void at topY - 7, both in the solid tower body below the
            // chamber.
            boolean legacyInitialized = level.getBlockState(markerPos).is(Blocks.GILDED_BLACKSTONE);
            boolean initialized = legacyInitialized || level.getBlockState(durableMarkerPos).is(Blocks.STRUCTURE_VOID);
            if (initialized) {
                if (crystal != null) {
                    crystal.markTowerGuardianInitialized();
                    GoetyObsidianMonolithCompat.bindExistingIslandMonolith(level, chamberPos, crystal);
                }
                // Adds the structure void to towers that carry only the older blackstone marker.
                if (!level.getBlockState(durableMarkerPos).is(Blocks.STRUCTURE_VOID)) {
                    level.setBlockAndUpdate(durableMarkerPos, Blocks.STRUCTURE_VOID.defaultBlockState());
                }
                continue;
            }

            // A crystal already present counts as set up: it is marked and bound to any existing
            // monolith, and no new monolith is spawned.
            if (crystal != null) {
                level.setBlockAndUpdate(durableMarkerPos, Blocks.STRUCTURE_VOID.defaultBlockState());
                crystal.markTowerGuardianInitialized();
                GoetyObsidianMonolithCompat.bindExistingIslandMonolith(level, chamberPos, crystal);
                continue;
            }

            // A missing cage floor under the crystal spot, or a filled chamber cell, means the
            // tower is not in its generated shape. Nothing is placed, and the tower stays unmarked
            // for a later call.
            if (level.getBlockState(crystalPos.below()).isAir() || !level.getBlockState(chamberPos).isAir()) {
                continue;
            }

            if (crystal == null) {
                crystal = this.placeTowerCrystal(level, crystalPos);
            }
            if (crystal != null) {
                crystal.markTowerGuardianInitialized();
                GoetyObsidianMonolithCompat.trySpawnIslandMonolith(level, chamberPos, crystal);
                level.setBlockAndUpdate(durableMarkerPos, Blocks.STRUCTURE_VOID.defaultBlockState());
            }
            // This point is reached only when neither marker was found, so the blackstone marker
            // is always written here, even if placing the crystal failed.
            if (!legacyInitialized) {
                level.setBlockAndUpdate(markerPos, Blocks.GILDED_BLACKSTONE.defaultBlockState());
            }
        }
    }

    /**
     * Returns Integer.MIN_VALUE for columns outside the wavy shoreline or in a fracture gap;
     * otherwise it returns the top block's y. Example: at the centre the crown is 3, so the
     * surface is 68 + round(3 + roughness), which is 69 to 73.
     */
    private int islandSurfaceY(final long seed, final int x, final int z) {
        double dx = x - this.centerX;
        double dz = z - this.centerZ;
        double angle = Math.atan2(dz, dx);
        // Ten seed bits times 2π/1024 give a phase in [0, 2π), which shifts the shoreline lobes
        // per world.
        double seedPhase = ((seed >>> 24) & 1023L) * 0.006135923151542565;
        double boundary = ISLAND_RADIUS
                + Math.sin(angle * 5.0 + seedPhase) * 6.5
                + Math.sin(angle * 9.0 - seedPhase * 0.7) * 3.5
                + Math.sin(angle * 17.0 + 1.4) * 1.8;

        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance > boundary) {
            return Integer.MIN_VALUE;
        }

        // Past 80% of the shoreline distance, the 7 roll values out of 100 below 7 leave a gap,
        // breaking up the outer rim. The roll ignores y, so the whole column is skipped.
        int fracture = hashRoll(seed ^ 0xD1B54A32D192ED03L, x, 0, z);
        double normalized = distance / boundary;
        if (normalized > 0.80D && fracture < 7) {
            return Integer.MIN_VALUE;
        }

        double roughness = Math.sin((dx + seedPhase * 11.0) * 0.085) * 0.75
                + Math.sin((dz - seedPhase * 7.0) * 0.100) * 0.65
                + Math.sin((dx + dz) * 0.050 + seedPhase) * 0.45;
        // At normalized 0.95 the crown is (1 - 0.9025) * 3 ≈ 0.29 and the edge drop is (0.95 -
        // 0.86) * 25 = 2.25. The rim therefore sits about 2 below CENTER_Y before roughness is
        // added.
        double crown = Math.max(0.0, 1.0 - normalized * normalized) * 3.0;
        double edgeDrop = normalized > 0.86D ? (normalized - 0.86D) * 25.0 : 0.0;
        return CENTER_Y + (int) Math.round(crown + roughness - edgeDrop);
    }

    /**
     * Uses the fixed ISLAND_RADIUS rather than the wavy boundary, and clamps at 1, so the shore
     * keeps a thickness of about 6 ± 3. Example: at the centre the thickness is round(41 ± 3), so
     * the bottom is 38 to 44 below the surface. The thickness is never below 4 blocks.
     */
    private int islandBottomY(final long seed, final int x, final int z, final int surfaceY) {
        double distance = Math.sqrt(square(x - this.centerX) + square(z - this.centerZ));
        double normalized = Math.min(1.0, distance / ISLAND_RADIUS);
        double undersideRoughness = Math.sin((x * 0.093) + (z * 0.057) + seed * 0.0000001) * 3.0;
        int thickness = (int) Math.round(6.0 + (1.0 - normalized) * 35.0 + undersideRoughness);
        return surfaceY - Math.max(4, thickness);
    }

    private void placeTowerColumn(
            final WorldGenLevel level,
            final BoundingBox generationBox,
            final BlockPos.MutableBlockPos pos,
            final long seed,
            final int x,
            final int z,
            final int towerIndex
    ) {
        // Same axis placement as towerPosition; the two must stay in step, or cages and chambers
        // would miss the towers.
        double seedPhase = ((seed >>> 12) & 511L) * 0.01227184630308513;
        double angle = Math.PI * 2.0 * towerIndex / TOWER_COUNT + Math.sin(towerIndex * 2.17 + seedPhase) * 0.09;
        double orbit = 56.0 + Math.sin(towerIndex * 1.73 + seedPhase) * 4.0;
        int towerX = this.centerX + (int) Math.round(Math.cos(angle) * orbit);
        int towerZ = this.centerZ + (int) Math.round(Math.sin(angle) * orbit);
        int radius = 3 + (towerIndex % 3 == 0 ? 1 : 0);
        int dx = x - towerX;
        int dz = z - towerZ;
        int distanceSquared = dx * dx + dz * dz;

        int baseSurface = this.islandSurfaceY(seed, towerX, towerZ);
        if (baseSurface == Integer.MIN_VALUE) {
            return;
        }

        // The top is 22 to 40 above the ground at the axis. floorMod keeps the 0..18 offset
        // non-negative even when the truncated seed is negative.
        int topY = baseSurface + 22 + Math.floorMod(towerIndex * 11 + (int) seed, 19);
        // radius + 3 covers the crown's extra 1 plus a segment shift of up to 1 on each axis.
        if (distanceSquared > (radius + 3) * (radius + 3)) {
            return;
        }

        int columnSurface = this.islandSurfaceY(seed, x, z);
        // Columns off the island start at the axis ground level minus 3. Otherwise the tower
        // starts one block into the column's own surface, so its base merges with the terrain.
        int startY = columnSurface == Integer.MIN_VALUE ? baseSurface - 3 : columnSurface - 1;
        for (int y = startY; y <= topY; y++) {
            int segment = Math.floorDiv(y - startY, 5);
            // Each 5-block segment shifts the axis by -1, 0 or 1 on each axis. The roll depends
            // only on the tower and the segment, so all columns agree on the same shift. Segment 0
            // is startY to startY + 4.
            int shiftX = hashRoll(seed ^ towerIndex * 7146057691288625177L, segment, 2, towerIndex) % 3 - 1;
            int shiftZ = hashRoll(seed ^ towerIndex * -7046029254386353131L, segment, 7, towerIndex) % 3 - 1;
            int localX = x - (towerX + shiftX);
            int localZ = z - (towerZ + shiftZ);
            int localDistance = localX * localX + localZ * localZ;
            // The top three layers are one block wider, forming an overhanging crown.
            boolean crown = y >= topY - 2;
            int layerRadius = crown ? radius + 1 : radius;

            if (localDistance > layerRadius * layerRadius) {
                continue;
            }

            // The core is always solid. Outer-shell cells are kept when the chip roll is at or
            // above the threshold: 82% in the body and 69% in the crown. For radius 3 the body
            // core radius is 1; the crown has radius 4 and core radius 2.
            int coreRadius = Math.max(1, layerRadius - 2);
            int chip = hashRoll(seed ^ 0xA24BAED4963EE407L ^ towerIndex, x, y, z);
            int chipThreshold = crown ? 31 : 18;
            if (localDistance <= coreRadius * coreRadius || chip >= chipThreshold) {
                if (generationBox.isInside(pos.set(x, y, z))) {
                    level.setBlock(pos, towerBlock(seed, x, y, z), 2);
                }
            }
        }
    }

    /**
     * The crystal cell inflated by 1.5 gives a 4-block cube around the spot. The first entity in
     * the returned list is used.
     */
    private RamessesEndCrystalEntity findTowerCrystal(final ServerLevel level, final BlockPos crystalPos) {
        AABB searchBox = new AABB(crystalPos).inflate(1.5);
        List<RamessesEndCrystalEntity> crystals = level.getEntitiesOfClass(RamessesEndCrystalEntity.class, searchBox);
        return crystals.isEmpty() ? null : crystals.get(0);
    }

    /**
     * Returns an existing crystal if one is found, so repeated calls do not stack crystals. A new
     * crystal is centred on the block at its base y with its base hidden. Returns null if creating
     * or adding it fails.
     */
    private RamessesEndCrystalEntity placeTowerCrystal(final ServerLevel level, final BlockPos crystalPos) {
        RamessesEndCrystalEntity existing = this.findTowerCrystal(level, crystalPos);
        if (existing != null) {
            return existing;
        }

        RamessesEndCrystalEntity crystal = ModEntities.RAMESSES_END_CRYSTAL.get().create(level);
        if (crystal == null) {
            return null;
        }
        crystal.setPos(crystalPos.getX() + 0.5, crystalPos.getY(), crystalPos.getZ() + 0.5);
        crystal.setShowBottom(false);
        if (level.addFreshEntity(crystal)) {
            return crystal;
        }
        return null;
    }

    /**
     * Hollows a 3x3, 5-high air chamber from topY - 5 to topY - 1 on the unshifted axis, directly
     * under the cage floor.
     */
    private void carveTowerChamber(
            final WorldGenLevel level,
            final BoundingBox generationBox,
            final long seed,
            final int towerIndex
    ) {
        TowerPosition tower = this.towerPosition(seed, towerIndex);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = tower.x() - 1; x <= tower.x() + 1; x++) {
            for (int z = tower.z() - 1; z <= tower.z() + 1; z++) {
                for (int y = tower.topY() - 5; y < tower.topY(); y++) {
                    if (generationBox.isInside(pos.set(x, y, z))) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
                    }
                }
            }
        }
    }

    /**
     * Generation-time cage, clipped to the generation box. Its layout matches cageBlockAt and
     * rebuildCrystalCage: floor at topY, bars on the edge ring from topY + 1 to topY + 3, roof at
     * topY + 4.
     */
    private void placeCrystalCage(
            final WorldGenLevel level,
            final BoundingBox generationBox,
            final long seed,
            final int towerIndex
    ) {
        TowerPosition tower = this.towerPosition(seed, towerIndex);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int floorY = tower.topY();
        int roofY = tower.topY() + 4;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (generationBox.isInside(pos.set(tower.x() + dx, floorY, tower.z() + dz))) {
                    level.setBlock(pos, Blocks.OBSIDIAN.defaultBlockState(), 2);
                }
                if (generationBox.isInside(pos.set(tower.x() + dx, roofY, tower.z() + dz))) {
                    level.setBlock(pos, Blocks.OBSIDIAN.defaultBlockState(), 2);
                }
                // Skips the inner 3x3, so bars go only on the edge ring and the inside stays open
                // for the crystal.
                if (Math.abs(dx) != 2 && Math.abs(dz) != 2) {
                    continue;
                }

                BlockState bars = ironBarsForCage(dx, dz);
                for (int y = floorY + 1; y < roofY; y++) {
                    if (generationBox.isInside(pos.set(tower.x() + dx, y, tower.z() + dz))) {
                        level.setBlock(pos, bars, 2);
                    }
                }
            }
        }
    }

    /**
     * On the x = ±2 sides the bars connect north-south, and on the z = ±2 sides east-west. A
     * corner such as (2, 2) connects all four ways and joins both walls.
     */
    private static BlockState ironBarsForCage(final int dx, final int dz) {
        boolean alongZ = Math.abs(dx) == 2;
        boolean alongX = Math.abs(dz) == 2;
        return Blocks.IRON_BARS.defaultBlockState()
                .setValue(IronBarsBlock.NORTH, alongZ)
                .setValue(IronBarsBlock.SOUTH, alongZ)
                .setValue(IronBarsBlock.WEST, alongX)
                .setValue(IronBarsBlock.EAST, alongX);
    }

    /**
     * Towers are 36 degrees apart with up to 0.09 radians of jitter, at an orbit of 52 to 60
     * blocks. Nine seed bits times 2π/512 give the phase. topY is the cage floor height.
     */
    private TowerPosition towerPosition(final long seed, final int towerIndex) {
        double seedPhase = ((seed >>> 12) & 511L) * 0.01227184630308513;
        double angle = Math.PI * 2.0 * towerIndex / TOWER_COUNT + Math.sin(towerIndex * 2.17 + seedPhase) * 0.09;
        double orbit = 56.0 + Math.sin(towerIndex * 1.73 + seedPhase) * 4.0;
        int towerX = this.centerX + (int) Math.round(Math.cos(angle) * orbit);
        int towerZ = this.centerZ + (int) Math.round(Math.sin(angle) * orbit);
        int baseSurface = this.islandSurfaceY(seed, towerX, towerZ);
        int topY = baseSurface + 22 + Math.floorMod(towerIndex * 11 + (int) seed, 19);
        return new TowerPosition(towerX, towerZ, topY);
    }

    private record TowerPosition(int x, int z, int topY) {}
    private record CageBlock(BlockPos pos, BlockState state) {}

    /**
     * Roll ranges give 38% end stone, 26% obsidian, 17% crying obsidian and 19% dungeon tile.
     */
    private static BlockState islandBlock(final long seed, final int x, final int y, final int z) {
        int roll = materialRoll(seed ^ 0x5DEECE66DL, x, y, z);
        if (roll < 38) {
            return Blocks.END_STONE.defaultBlockState();
        }
        if (roll < 64) {
            return Blocks.OBSIDIAN.defaultBlockState();
        }
        if (roll < 81) {
            return Blocks.CRYING_OBSIDIAN.defaultBlockState();
        }
        return ModBlocks.DUAT_DUNGEON_TILE.get().defaultBlockState();
    }

    /**
     * Uses a different seed mix from islandBlock, so tower and island materials do not line up.
     * The split is 34% tile, 29% obsidian, 21% crying obsidian and 16% end stone.
     */
    private static BlockState towerBlock(final long seed, final int x, final int y, final int z) {
        int roll = materialRoll(seed ^ 0xC6BC279692B5CC83L, x, y, z);
        if (roll < 34) {
            return ModBlocks.DUAT_DUNGEON_TILE.get().defaultBlockState();
        }
        if (roll < 63) {
            return Blocks.OBSIDIAN.defaultBlockState();
        }
        if (roll < 84) {
            return Blocks.CRYING_OBSIDIAN.defaultBlockState();
        }
        return Blocks.END_STONE.defaultBlockState();
    }

    /**
     * First tries 3-block runs at a 5% chance per cell, then 2-block runs at 7%, then a per-block
     * roll. Every branch returns 0..99, because fragmentRoll signals no run with -1.
     */
    private static int materialRoll(final long seed, final int x, final int y, final int z) {
        int roll = fragmentRoll(seed, x, y, z, 3, 5);
        if (roll >= 0) {
            return roll;
        }

        roll = fragmentRoll(seed ^ 0xD6E8FEB86659FD93L, x, y, z, 2, 7);
        if (roll >= 0) {
            return roll;
        }

        return hashRoll(seed, x, y, z);
    }

    /**
     * Groups `length` blocks along one axis into a cell; the x axis is tried first, then y, then
     * z. If the cell's gate roll is below `chance`, the whole cell shares one material roll.
     * Example: with length 3, x = 6, 7 and 8 all have cellX = 2, and floorDiv puts x = -1 in cell
     * -1 with -3 and -2.
     */
    private static int fragmentRoll(
            final long seed,
            final int x,
            final int y,
            final int z,
            final int length,
            final int chance
    ) {
        int cellX = Math.floorDiv(x, length);
        if (hashRoll(seed ^ 0xA24BAED4963EE407L, cellX, y, z) < chance) {
            return hashRoll(seed ^ 0x9FB21C651E98DF25L, cellX, y, z);
        }

        int cellY = Math.floorDiv(y, length);
        if (hashRoll(seed ^ 0xC13FA9A902A6328FL, x, cellY, z) < chance) {
            return hashRoll(seed ^ 0x91E10DA5C79E7B1DL, x, cellY, z);
        }

        int cellZ = Math.floorDiv(z, length);
        if (hashRoll(seed ^ 0xDB4F0B9175AE2165L, x, y, cellZ) < chance) {
            return hashRoll(seed ^ 0xBBE0563303A4615FL, x, y, cellZ);
        }

        return -1;
    }

    /**
     * Multiplies each coordinate into the seed, then applies three rounds of shift-xor and
     * multiply so that nearby coordinates give unrelated values. floorMod keeps the result in
     * 0..99 even when the mixed value is negative.
     */
    private static int hashRoll(final long seed, final int x, final int y, final int z) {
        long value = seed;
        value ^= x * -7046029254386353131L;
        value ^= y * -4417276706812531889L;
        value ^= z * 1609587929392839161L;
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        value ^= value >>> 31;
        return (int) Math.floorMod(value, 100L);
    }

    private static double square(final double value) {
        return value * value;
    }
}
