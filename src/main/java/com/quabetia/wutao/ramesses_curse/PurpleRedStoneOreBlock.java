/*
 * A redstone-ore block that keeps the vanilla lit behaviour and, on each client display tick,
 * scatters purple-red dust around itself while it is lit.
 */
package com.quabetia.wutao.ramesses_curse;

import org.joml.Vector3f;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RedStoneOreBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The fractured phase ores: they light up when touched like redstone ore, and glow purple-red
 * while lit.
 */
public class PurpleRedStoneOreBlock extends RedStoneOreBlock {
    private static final DustParticleOptions PURPLE_DUST = new DustParticleOptions(new Vector3f(0.62F, 0.12F, 0.55F), 1.0F);

    public PurpleRedStoneOreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // LIT is the state property inherited from RedStoneOreBlock; unlit ore shows no particles.
        if (!state.getValue(LIT)) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            // Four still particles per tick, each placed at -0.05 plus a random value below 1.1 on
            // every axis, so from -0.05 up to just under 1.05 and sometimes just outside the
            // block's faces.
            level.addParticle(PURPLE_DUST, pos.getX() - 0.05 + random.nextDouble() * 1.1, pos.getY() - 0.05 + random.nextDouble() * 1.1,
                    pos.getZ() - 0.05 + random.nextDouble() * 1.1, 0.0, 0.0, 0.0);
        }
    }
}
