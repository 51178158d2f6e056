// Stand-in for Minecraft 1.21.1's WebBlock (the cobweb): an entity inside it is slowed.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class WebBlock extends Block {
    public static final MapCodec<WebBlock> CODEC = simpleCodec(WebBlock::new);
    public WebBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override public MapCodec<WebBlock> codec() { return CODEC; }
    // Its next move goes a quarter as far sideways and a twentieth up or down.
    @Override protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) { entity.makeStuckInBlock(state, new Vec3(0.25, 0.05F, 0.25)); }
}
