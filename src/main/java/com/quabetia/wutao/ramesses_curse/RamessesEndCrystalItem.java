/*
 * Sets down a crystal entity when an obsidian or bedrock block with a free space above it is
 * clicked, and on the server may start the respawn ritual. The checks run on both sides, only the
 * server spawns the entity, and both sides shrink the stack and report success.
 */
package com.quabetia.wutao.ramesses_curse;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * The heka radiant crystal: placed on obsidian or bedrock like an end crystal, it sets down a
 * Ramesses end crystal, and a crystal set on a tower base can start the Sun Eater's respawn ritual.
 */
public class RamessesEndCrystalItem extends Item {
    public RamessesEndCrystalItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos base = context.getClickedPos();
        // Any other clicked block fails whichever face was hit; the crystal always goes on top of
        // the clicked block.
        if (!level.getBlockState(base).is(Blocks.OBSIDIAN) && !level.getBlockState(base).is(Blocks.BEDROCK)) {
            return InteractionResult.FAIL;
        }
        BlockPos above = base.above();
        if (!level.isEmptyBlock(above)) {
            return InteractionResult.FAIL;
        }
        double x = above.getX();
        double y = above.getY();
        double z = above.getZ();
        // The space above must be free of entities: any entity overlapping a one-by-two-by-one box
        // fails the use, e.g. above at (10, 65, 4) checks x 10 to 11, y 65 to 67 and z 4 to 5.
        if (!level.getEntities(null, new AABB(x, y, z, x + 1.0D, y + 2.0D, z + 1.0D)).isEmpty()) {
            return InteractionResult.FAIL;
        }
        if (level instanceof ServerLevel serverLevel) {
            RamessesEndCrystalEntity crystal = ModEntities.RAMESSES_END_CRYSTAL.get().create(serverLevel);
            // If create returns null the use fails before the stack shrinks, so no item is spent.
            if (crystal == null) {
                return InteractionResult.FAIL;
            }
            // Centred on the block, standing on the base block's top face, yaw and pitch 0.
            crystal.moveTo(x + 0.5D, y, z + 0.5D, 0.0F, 0.0F);
            // The renderer draws the base plate only when showsBottom is true.
            crystal.setShowBottom(false);
            serverLevel.addFreshEntity(crystal);
            // The ritual check gets the clicked base block, not the crystal's position, and runs
            // only when a server player made the placement.
            if (context.getPlayer() instanceof ServerPlayer player) {
                DuatSunEaterRespawnRitual.tryStartAfterPlacement(serverLevel, player, base);
            }
        }
        // Reached on both sides, so the client shrinks its own copy as well; sidedSuccess returns
        // SUCCESS on the client and CONSUME on the server.
        context.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
