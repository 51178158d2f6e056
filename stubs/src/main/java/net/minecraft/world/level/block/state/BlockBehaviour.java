// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }
    public Properties properties() { return properties; }
    protected abstract MapCodec<? extends Block> codec();
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) { return MapCodec.unit(() -> factory.apply(Properties.of())); }
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return properties.hasCollision ? state.getShape(level, pos) : Shapes.empty(); }
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) { return state; }
    protected void entityInside(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {}
    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    protected boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) { return true; }
    protected boolean isRandomlyTicking(BlockState state) { return properties.isRandomlyTicking; }
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    // A player uses the held stack on the block; PASS_TO_DEFAULT_BLOCK_INTERACTION leaves the click to the item.
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION; }
    // The block's own use, with the main hand, when the held stack left the click to it.
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return null; }
    // Called on the server when the state is set where another was; a scheduled block tick runs tick().
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    public static class Properties {
        float destroyTime, explosionResistance; boolean hasCollision = true, isAir, replaceable, requiresCorrectToolForDrops, isRandomlyTicking, noLootTable; SoundType soundType = SoundType.STONE; java.util.function.ToIntFunction<BlockState> lightEmission = s -> 0;
        private Properties() {}
        public static Properties of() { return new Properties(); }
        public static Properties ofFullCopy(BlockBehaviour b) { Properties s = b.properties, p = new Properties(); p.destroyTime = s.destroyTime; p.explosionResistance = s.explosionResistance; p.hasCollision = s.hasCollision; p.isAir = s.isAir; p.replaceable = s.replaceable; p.isRandomlyTicking = s.isRandomlyTicking; p.soundType = s.soundType; p.lightEmission = s.lightEmission; p.requiresCorrectToolForDrops = s.requiresCorrectToolForDrops; p.noLootTable = s.noLootTable; return p; }
        public Properties strength(float destroy, float resistance) { destroyTime = destroy; explosionResistance = Math.max(0, resistance); return this; }
        public Properties strength(float s) { return strength(s, s); }
        public Properties instabreak() { return strength(0); }
        public Properties sound(SoundType t) { soundType = t; return this; }
        public Properties lightLevel(java.util.function.ToIntFunction<BlockState> f) { lightEmission = f; return this; }
        /**
         * Only turns off collision; the game's version also marks the block as not occluding.
         */
        public Properties noCollission() { hasCollision = false; return this; }
        public Properties noLootTable() { noLootTable = true; return this; }
        public Properties randomTicks() { isRandomlyTicking = true; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties air() { isAir = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public SoundType soundType() { return soundType; }
        public float explosionResistance() { return explosionResistance; }
    }
}
