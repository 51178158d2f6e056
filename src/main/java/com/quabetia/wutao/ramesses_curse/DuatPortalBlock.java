/*
 * Reuses the nether portal block with its own frame check and destination. updateShape keeps a
 * portal block only while DuatPortalShape finds a complete frame around it; getPortalDestination
 * picks the other side; and the Lighting subscriber turns a flint-and-steel click on sandstone
 * into a tryLight call, which asks DuatPortalShape for an empty frame and fills it with portal
 * blocks.
 */
package com.quabetia.wutao.ramesses_curse;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The Duat portal: a sandstone frame lit with flint and steel leads from any dimension to the
 * Duat desert, and from the Duat back to the overworld.
 */
public final class DuatPortalBlock extends NetherPortalBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone; it is typed as NetherPortalBlock
     * to match the overridden codec().
     */
    private static final MapCodec<NetherPortalBlock> CODEC = simpleCodec(DuatPortalBlock::new);

    public DuatPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<NetherPortalBlock> codec() {
        return CODEC;
    }

    /**
     * The direction and neighbour are ignored, and the whole frame is checked again on each
     * neighbour change.
     */
    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // A broken frame puts the portal out, as a nether portal goes out.
        return DuatPortalShape.find(level, pos).filter(DuatPortalShape::isComplete).isPresent()
                ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        // Inside the Duat desert the target is the overworld; from any other dimension, the nether
        // and the end included, it is the Duat desert.
        ServerLevel destination = level.getServer().getLevel(
                ModDimensions.DUAT_DESERT.equals(level.dimension()) ? Level.OVERWORLD : ModDimensions.DUAT_DESERT);
        // If the server has no such level, null is returned and no transition is made.
        return destination == null ? null : DuatTeleporter.createTransition(entity, destination);
    }

    /**
     * Fills an empty sandstone frame next to the clicked face with portal blocks.
     */
    static boolean tryLight(Level level, BlockPos inside) {
        // When findEmpty finds no empty frame, false is returned and no sound is played.
        return DuatPortalShape.findEmpty(level, inside).map(shape -> {
            shape.createPortalBlocks();
            // A null player sends the sound to every nearby player, the one who clicked included.
            level.playSound(null, inside, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
            return true;
        }).orElse(false);
    }

    @EventBusSubscriber(modid = RamessesCurseMod.MODID)
    public static final class Lighting {
        private Lighting() {
        }

        @SubscribeEvent
        public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
            ItemStack stack = event.getItemStack();
            Level level = event.getLevel();
            // Only the server side goes on, and only for flint and steel used on sandstone.
            if (level.isClientSide() || !stack.is(Items.FLINT_AND_STEEL)
                    || !level.getBlockState(event.getPos()).is(Blocks.SANDSTONE)) {
                return;
            }
            // The frame search starts from the block next to the clicked face, so clicking the top
            // of sandstone at y 64 starts at y 65.
            if (tryLight(level, event.getPos().relative(event.getFace()))) {
                // Durability is spent only when a portal was lit, and cancelling stops the item's
                // normal use for that click.
                stack.hurtAndBreak(1, event.getEntity(), event.getEntity().getEquipmentSlotForItem(stack));
                event.setCanceled(true);
            }
        }
    }
}
