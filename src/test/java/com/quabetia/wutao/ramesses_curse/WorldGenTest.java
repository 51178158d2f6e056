package com.quabetia.wutao.ramesses_curse;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.fml.loading.mixin.MixinLoader;
import org.junit.jupiter.api.Test;

/** The structures as the game makes them: chunks generated around a player as it comes, and /locate's search. */
public class WorldGenTest {
    private static final BlockPos ISLAND = new BlockPos(447_552, 68, 16_384);
    private static MinecraftServer world;

    /** A new world of the mod's data (seed 0x12345678), that no other test has touched. */
    private static MinecraftServer server() {
        if (world == null) {
            world = new MinecraftServer(TestGame.host().server().registryAccess(), 0x12345678L);
        }
        return world;
    }

    private static Holder<Structure> structure(ResourceKey<Structure> key) {
        return server().registryAccess().registryOrThrow(Registries.STRUCTURE).getHolderOrThrow(key);
    }

    /** A player of that world, who goes where the tests look: the server generates the chunks around it. */
    private static ServerPlayer walker;

    /** The walker goes to pos in the level (arriving, or moving there and the server ticking). */
    private static void visit(ServerLevel level, BlockPos pos) {
        if (walker == null) {
            walker = new ServerPlayer(server(), level, new GameProfile(UUID.randomUUID(), "Walker"), ClientInformation.createDefault());
            walker.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
            server().getPlayerList().placeNewPlayer(walker);
        }
        walker.teleportTo(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        server().tickServer(() -> true);
    }

    @Test
    void theIslandChunksGenerateTheIslandAndItsTowers() {
        ServerLevel end = server().getLevel(Level.END);
        List<Block> materials = List.of(Blocks.END_STONE, Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN, ModBlocks.DUAT_DUNGEON_TILE.get());
        // A player going to the island has its chunks generated around it, the island's with them.
        visit(end, ISLAND.above(100));
        int surface = end.getHeight(Heightmap.Types.WORLD_SURFACE, ISLAND.getX(), ISLAND.getZ()) - 1;
        assertTrue(surface >= 64 && surface <= 73, "centre surface " + surface);
        for (int y = surface - 30; y <= surface; y++) {
            assertTrue(materials.contains(end.getBlockState(new BlockPos(ISLAND.getX(), y, ISLAND.getZ())).getBlock()), "island block at y " + y);
        }
        assertTrue(end.getBlockState(ISLAND.offset(0, 0, 110)).isAir(), "nothing past the island's edge");
        // Each tower: a 5-tall chamber under the cage, obsidian floor and roof, iron bars around; towers 0, 3, 6 and 9 have a
        // solid core under the chamber (below the markers the runtime keeps there).
        List<BlockPos> crystals = RamessesEndIslandPiece.ritualCrystalPositions(end, ISLAND);
        for (int tower = 0; tower < 10; tower++) {
            BlockPos crystal = crystals.get(tower);
            assertTrue(end.getBlockState(crystal.below()).is(Blocks.OBSIDIAN) && end.getBlockState(crystal.above(3)).is(Blocks.OBSIDIAN), "cage of " + crystal);
            assertTrue(end.getBlockState(crystal.offset(2, 1, -1)).is(Blocks.IRON_BARS) && end.getBlockState(crystal.offset(-1, 0, 2)).is(Blocks.IRON_BARS));
            assertTrue(end.getBlockState(crystal.below(2)).isAir() && end.getBlockState(crystal.below(6)).isAir());
            assertTrue(tower % 3 != 0 || materials.contains(end.getBlockState(crystal.below(10)).getBlock()), "shaft under " + crystal);
        }
    }

    @Test
    void datePalmsGrowOnTheDuatSandAsItsChunksGenerate() {
        ServerLevel duat = server().getLevel(ModDimensions.DUAT_DESERT);
        // Chunks 24..31 of a 32-chunk palace cell, past where a palace may stand; the sand's top is y 127.
        // A player in their middle has them all generated around it.
        visit(duat, new BlockPos(28 * 16, 160, 28 * 16));
        int palms = 0;
        for (BlockPos base : BlockPos.betweenClosed(new BlockPos(24 * 16, 128, 24 * 16), new BlockPos(32 * 16 - 1, 128, 32 * 16 - 1))) {
            if (duat.getBlockState(base).is(ModBlocks.DATE_PALM_LOG.get())) {
                palms++;
                assertTrue(duat.getBlockState(base.below()).is(Blocks.SAND));
                assertTrue(duat.getBlockState(base.above(6)).is(ModBlocks.DATE_PALM_LOG.get()), "a trunk at " + base);
            }
        }
        // One chunk in 8 (its rarity_filter) has a palm: about 8 of these 64.
        assertTrue(palms >= 2 && palms <= 20, palms + " palms");
    }

    @Test
    void thePalaceStartsWhereRandomSpreadPicksAndLocateFindsIt() {
        ServerLevel duat = server().getLevel(ModDimensions.DUAT_DESERT);
        // random_spread: cell (4, 7) of 32 chunks seeds its one candidate, 0..15 chunks in (spacing 32 - separation 16), salt 1279.
        Random cell = new Random(4 * 341873128712L + 7 * 132897987541L + duat.getSeed() + 1279);
        ChunkPos chunk = new ChunkPos(4 * 32 + cell.nextInt(16), 7 * 32 + cell.nextInt(16));
        Pair<BlockPos, Holder<Structure>> found = duat.getChunkSource().getGenerator().findNearestMapStructure(duat,
                HolderSet.direct(structure(ModStructures.DUAT_PALACE)), new BlockPos(4 * 512 + 100, 64, 7 * 512 + 400), 100, false);
        assertEquals(chunk.getWorldPosition(), found.getFirst());

        // Saved templates of one chest stand for the palace's eight tiles (the mod ships none).
        ServerLevel overworld = server().overworld();
        BlockPos bench = new BlockPos(-3000, 300, -3000);
        overworld.setBlockAndUpdate(bench, Blocks.CHEST.defaultBlockState());
        for (int tile = 1; tile <= 8; tile++) {
            server().getStructureManager().getOrCreate(ResourceLocation.fromNamespaceAndPath("ramesses_curse", "duat_palace/no." + tile))
                    .fillFromWorld(overworld, bench, new Vec3i(1, 1, 1), false, null);
        }
        overworld.removeBlock(bench, false);

        BlockPos origin = new BlockPos(chunk.getMinBlockX() + 8 - 32, 128, chunk.getMinBlockZ() + 8 - 28);
        visit(duat, origin.above(40));
        assertTrue(duat.getBlockState(origin).is(Blocks.CHEST), "the first tile at the palace origin, as a player comes");
        StructureStart start = ModStructures.getDuatPalaceAt(duat, origin);
        BoundingBox box = start.getBoundingBox();
        assertEquals(chunk, start.getChunkPos());
        assertEquals(origin, new BlockPos(box.minX(), box.minY(), box.minZ()));
        assertEquals(origin.offset(48, 48, 48), new BlockPos(box.maxX(), box.maxY(), box.maxZ()));
        assertTrue(ModStructures.isInsideDuatPalace(duat, origin.offset(48, 0, 48)));
        assertFalse(ModStructures.isInsideDuatPalace(duat, origin.offset(1, 0, 0)), "between the tiles");
        ChestBlockEntity chest = (ChestBlockEntity) duat.getBlockEntity(origin);
        assertEquals(ResourceLocation.fromNamespaceAndPath("ramesses_curse", "chests/duat_palace"), chest.getLootTable().location());

        // Its contents first read roll chests/duat_palace into it once: only the items the table names.
        assertFalse(chest.isEmpty());
        assertNull(chest.getLootTable());
        List<Item> named = List.of(Items.GOLD_INGOT, ModItems.DATE_PALM_FRUIT.get(), ModItems.FRACTURED_PHASE_ORE_CHUNK.get(),
                ModItems.EMBER_OF_DUAT.get(), Items.ENCHANTED_GOLDEN_APPLE);
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            ItemStack stack = chest.getItem(slot);
            assertTrue(stack.isEmpty() || named.contains(stack.getItem()), stack::toString);
        }
    }

    @Test
    void theCathedralSectionsStartAtTheirAnchorChunks() {
        Structure cathedral = structure(ModStructures.GRAND_CATHEDRAL).value();
        ServerLevel nether = server().getLevel(Level.NETHER);
        visit(nether, new BlockPos(64 * 16, 140, 64 * 16));
        StructureStart first = nether.structureManager().getStructureWithPieceAt(new BlockPos(1024, 126, 1024), cathedral);
        assertEquals(new ChunkPos(70, 68), first.getChunkPos());
        assertEquals(130, first.getPieces().size());
        visit(nether, new BlockPos(70 * 16, 140, 83 * 16));
        StructureStart second = nether.structureManager().getStructureWithPieceAt(new BlockPos(1024 + 192, 126, 1024 + 16 * 19), cathedral);
        assertEquals(new ChunkPos(70, 78), second.getChunkPos());
        assertEquals(new BlockPos(1024, 126, 1024 + 160), new BlockPos(second.getBoundingBox().minX(), second.getBoundingBox().minY(), second.getBoundingBox().minZ()));

        // The void dimension builds from y 0; the overworld's biome is not one of the cathedral's.
        ServerLevel voidLevel = server().getLevel(ModDimensions.RAMSES_VOID);
        visit(voidLevel, new BlockPos(64 * 16, 140, 64 * 16));
        assertEquals(0, voidLevel.structureManager().getStructureWithPieceAt(new BlockPos(1024, 0, 1024), cathedral).getBoundingBox().minY());
        visit(server().overworld(), new BlockPos(70 * 16, 140, 68 * 16));
        assertTrue(server().overworld().structureManager().startsForStructure(cathedral).isEmpty());
    }

    /**
     * /locate of the island and the cathedral in each dimension, without and with skipKnownStructures: what the search answers in
     * a fresh world. Public, to be run in the game's transforming class loader, where the mod's mixins apply.
     */
    public static String locateAll() {
        MinecraftServer server = new MinecraftServer(new RegistryAccess.ImmutableRegistryAccess(), 0L,
                List.of(Level.OVERWORLD, Level.NETHER, Level.END, ModDimensions.RAMSES_VOID));
        List<String> found = new ArrayList<>();
        for (ResourceKey<Structure> key : List.of(ModStructures.RAMESSES_END_ISLAND, ModStructures.GRAND_CATHEDRAL)) {
            for (ServerLevel level : server.getAllLevels()) {
                for (boolean skipKnown : new boolean[] {false, true}) {
                    Pair<BlockPos, Holder<Structure>> at = level.getChunkSource().getGenerator().findNearestMapStructure(level,
                            HolderSet.direct(new Holder.Reference<>(key, null)), BlockPos.ZERO, 100, skipKnown);
                    if (at != null) {
                        found.add(key.location().getPath() + " in " + level.dimension().location().getPath() + " at " + at.getFirst());
                    }
                }
            }
        }
        return String.join("; ", found);
    }

    @Test
    void locatingTheIslandAndTheCathedralAnswersTheirFixedPositions() {
        // Vanilla searches only random_spread and concentric_rings placements; ChunkGeneratorLocateMixin answers these two.
        assertEquals("ramesses_end_island in the_end at [447552, 68, 16384]; grand_cathedral in the_nether at [1024, 126, 1024]; "
                + "grand_cathedral in ramesses_void at [1024, 0, 1024]", MixinLoader.launch(WorldGenTest.class.getName(), "locateAll", null));
    }
}
