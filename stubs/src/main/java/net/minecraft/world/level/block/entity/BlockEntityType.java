// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>(ChestBlockEntity::new);
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = new BlockEntityType<>(FurnaceBlockEntity::new);
    public static final BlockEntityType<JukeboxBlockEntity> JUKEBOX = new BlockEntityType<>(JukeboxBlockEntity::new);
    public static final BlockEntityType<BrewingStandBlockEntity> BREWING_STAND = new BlockEntityType<>(BrewingStandBlockEntity::new);
    private final BlockEntitySupplier<? extends T> factory;
    /**
     * No valid blocks are kept here, while the game's type also holds the blocks it may belong to.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory) { this.factory = factory; }
    public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }
    @FunctionalInterface public interface BlockEntitySupplier<T extends BlockEntity> { T create(BlockPos pos, BlockState state); }
}
