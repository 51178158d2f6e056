// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner; private final Map<Property<?>, Comparable<?>> values;
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }
    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }
    public boolean is(Holder<Block> block) { return block.value() == owner; }
    public boolean isAir() { return owner.properties().isAir; }
    public boolean canBeReplaced() { return owner.properties().replaceable; }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    /**
     * Here only collision and not being air count; the game's version also needs the state to be
     * solid and rules out cobweb and bamboo sapling.
     */
    public boolean blocksMotion() { return owner.properties().hasCollision && !isAir(); }
    /**
     * The direction is ignored: any face counts as sturdy when the whole shape is a full cube,
     * where the game checks the shape of that one face.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction dir) { return blocksMotion() && Block.isShapeFullBlock(getShape(level, pos)); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return owner.getShape(this, level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return owner.getCollisionShape(this, level, pos, CollisionContext.empty()); }
    public BlockState updateShape(Direction dir, BlockState neighbor, net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos neighborPos) { return owner.updateShape(this, dir, neighbor, level, pos, neighborPos); }
    public void entityInside(net.minecraft.world.level.Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) { owner.entityInside(this, level, pos, entity); }
    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }
    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }
    public void randomTick(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) { owner.randomTick(this, level, pos, random); }
    public SoundType getSoundType() { return owner.getSoundType(this); }
    public net.minecraft.world.ItemInteractionResult useItemOn(net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) { return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit); }
    public net.minecraft.world.InteractionResult useWithoutItem(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) { return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public net.minecraft.world.MenuProvider getMenuProvider(net.minecraft.world.level.Level level, BlockPos pos) { return owner.getMenuProvider(this, level, pos); }
    public void onPlace(net.minecraft.world.level.Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { owner.onPlace(this, level, pos, oldState, movedByPiston); }
    public void tick(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) { owner.tick(this, level, pos, random); }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public boolean canSurvive(net.minecraft.world.level.LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }
    public <T extends Comparable<T>> T getValue(Property<T> p) { Comparable<?> v = values.get(p); if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner); return p.getValueClass().cast(v); }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        if (!p.getPossibleValues().contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + owner);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values); m.put(p, v); return owner.getStateDefinition().state(m);
    }
    public <T extends Comparable<T>> BlockState cycle(Property<T> p) { List<T> all = p.getPossibleValues(); return setValue(p, all.get((all.indexOf(getValue(p)) + 1) % all.size())); }
    @SuppressWarnings({"unchecked", "rawtypes"}) @Override public String toString() { StringJoiner j = new StringJoiner(",", "[", "]"); values.forEach((p, v) -> j.add(p.getName() + "=" + ((Property) p).getName((Comparable) v))); return owner + (values.isEmpty() ? "" : j.toString()); }
}
