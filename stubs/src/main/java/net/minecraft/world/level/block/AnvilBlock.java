// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

// The anvil and its two damaged stages; they are in the minecraft:anvil block tag. The host schedules no block ticks, so a placed
// anvil falls only when FallingBlockEntity.fall sets it falling.
public class AnvilBlock extends Block {
    public AnvilBlock(BlockBehaviour.Properties properties) { super(properties); }
}
