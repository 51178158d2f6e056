// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().noLootTable().air().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    /**
     * Dirt keeps the default stone sound here; the game gives it the gravel sound.
     */
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    /**
     * A plain Block here, so grass never random-ticks or spreads; the game's grass block does
     * both.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F)));
    /**
     * Sand and red sand are plain blocks here and never fall, unlike the game, where both fall.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block SANDSTONE = register("sandstone", new Block(Properties.of().requiresCorrectToolForDrops().strength(0.8F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().replaceable().noCollission().strength(100).lightLevel(s -> 15).noLootTable()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1, 3600000).noLootTable()));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(Properties.of().strength(2).sound(SoundType.WOOD)));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().strength(0.2F).randomTicks().sound(SoundType.GRASS)));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(TreeGrower.OAK, Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block COBWEB = register("cobweb", new WebBlock(Properties.of().noCollission().requiresCorrectToolForDrops().strength(4)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().requiresCorrectToolForDrops().strength(50, 1200)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.of().lightLevel(s -> 10).requiresCorrectToolForDrops().strength(50, 1200)));
    public static final Block END_STONE = register("end_stone", new Block(Properties.of().requiresCorrectToolForDrops().strength(3, 9)));
    public static final Block END_ROD = register("end_rod", new Block(Properties.of().lightLevel(s -> 14).instabreak().sound(SoundType.WOOD)));
    public static final Block END_PORTAL = register("end_portal", new EndPortalBlock(Properties.of().lightLevel(s -> 15).noCollission().strength(-1, 3600000).noLootTable()));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().replaceable().noCollission().instabreak().lightLevel(s -> 15).noLootTable()));
    public static final Block NETHER_PORTAL = register("nether_portal", new NetherPortalBlock(Properties.of().lightLevel(s -> 11).noCollission().randomTicks().strength(-1).sound(SoundType.GLASS).noLootTable()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    /**
     * A plain ChestBlock here: an ordinary chest with no redstone signal, unlike the game's
     * trapped chest.
     */
    public static final Block TRAPPED_CHEST = register("trapped_chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block REDSTONE_ORE = register("redstone_ore", new RedStoneOreBlock(Properties.of().requiresCorrectToolForDrops().randomTicks().lightLevel(s -> s.getValue(RedStoneOreBlock.LIT) ? 9 : 0).strength(3, 3)));
    public static final Block WATER_CAULDRON = register("water_cauldron", new Block(Properties.of().requiresCorrectToolForDrops().strength(2)));
    public static final Block ANVIL = register("anvil", new AnvilBlock(Properties.of().requiresCorrectToolForDrops().strength(5, 1200).sound(SoundType.ANVIL)));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", new AnvilBlock(Properties.of().requiresCorrectToolForDrops().strength(5, 1200).sound(SoundType.ANVIL)));
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", new AnvilBlock(Properties.of().requiresCorrectToolForDrops().strength(5, 1200).sound(SoundType.ANVIL)));
    /**
     * A plain Block here, so TNT cannot be lit or explode, unlike the game's.
     */
    public static final Block TNT = register("tnt", new Block(Properties.of().instabreak().sound(SoundType.GRASS)));
    public static final Block JUKEBOX = register("jukebox", new JukeboxBlock(Properties.of().strength(2, 6).sound(SoundType.WOOD)));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new EnchantingTableBlock(Properties.of().requiresCorrectToolForDrops().lightLevel(s -> 7).strength(5, 1200)));
    public static final Block BREWING_STAND = register("brewing_stand", new BrewingStandBlock(Properties.of().requiresCorrectToolForDrops().strength(0.5F).lightLevel(s -> 1)));
    /**
     * No light level here; in the game a lit furnace gives light 13.
     */
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Properties.of().requiresCorrectToolForDrops().strength(3.5F)));
    public static final Block IRON_BARS = register("iron_bars", new IronBarsBlock(Properties.of().requiresCorrectToolForDrops().strength(5, 6).sound(SoundType.METAL)));
    public static final Block VINE = register("vine", new VineBlock(Properties.of().replaceable().noCollission().randomTicks().strength(0.2F).sound(SoundType.VINE)));
    public static final Block SKELETON_SKULL = register("skeleton_skull", new SkullBlock(Properties.of().strength(1)));
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1, 3600000.8F).noLootTable()));
    public static final Block STRUCTURE_BLOCK = register("structure_block", new Block(Properties.of().requiresCorrectToolForDrops().strength(-1, 3600000).noLootTable()));
    public static final Block STRUCTURE_VOID = register("structure_void", new Block(Properties.of().replaceable().noCollission().noLootTable()));
    public static final Block LODESTONE = register("lodestone", new Block(Properties.of().requiresCorrectToolForDrops().strength(3.5F).sound(SoundType.LODESTONE)));
    public static final Block GILDED_BLACKSTONE = register("gilded_blackstone", new Block(Properties.of().requiresCorrectToolForDrops().strength(1.5F, 6).sound(SoundType.GILDED_BLACKSTONE)));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", new Block(Properties.of().requiresCorrectToolForDrops().strength(2, 6)));
    private static Block register(String name, Block block) { return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block); }
}
