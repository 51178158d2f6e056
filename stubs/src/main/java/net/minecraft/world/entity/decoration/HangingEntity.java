// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.decoration;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class HangingEntity extends Entity {
    protected BlockPos pos = BlockPos.ZERO;
    protected Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) { super(type, level); }
    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level, BlockPos pos) { this(type, level); this.pos = pos; }
    /**
     * The game's base version accepts horizontal faces only and sizes the box per subclass; this
     * one takes any face and always uses the item frame's offset.
     */
    protected void setDirection(Direction dir) {
        direction = dir;
        if (dir.getAxis().isHorizontal()) { setXRot(0.0F); setYRot(dir.get2DDataValue() * 90); } else { setXRot(-90 * dir.getStepY()); setYRot(0.0F); }
        xRotO = getXRot(); yRotO = getYRot();
        setPos(pos.getX() + 0.5 - dir.getStepX() * 0.46875, pos.getY() + 0.5 - dir.getStepY() * 0.46875 - 0.25, pos.getZ() + 0.5 - dir.getStepZ() * 0.46875);
    }
    public abstract void dropItem(@Nullable Entity breaker);
    @Override public boolean isPickable() { return true; }
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (!isRemoved() && !level().isClientSide) { kill(); markHurt(); dropItem(source.getEntity()); }
        return true;
    }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putInt("TileX", pos.getX()); tag.putInt("TileY", pos.getY()); tag.putInt("TileZ", pos.getZ()); tag.putByte("Facing", (byte) direction.get3DDataValue()); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { pos = new BlockPos(tag.getInt("TileX"), tag.getInt("TileY"), tag.getInt("TileZ")); setDirection(Direction.from3DDataValue(tag.getByte("Facing"))); }
}
