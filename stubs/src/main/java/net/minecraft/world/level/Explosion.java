// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Blast strength falls off with distance and block resistance; rays and occlusion are not traced.
public class Explosion {
    private final Level level; private final Entity source; private final double x, y, z; private final float radius; private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    public Explosion(Level level, Entity source, double x, double y, double z, float radius, BlockInteraction blockInteraction) { this.level = level; this.source = source; this.x = x; this.y = y; this.z = z; this.radius = radius; this.blockInteraction = blockInteraction; }
    public void explode() {
        int r = (int) Math.ceil(radius);
        if (blockInteraction != BlockInteraction.KEEP) for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(x - r, y - r, z - r), BlockPos.containing(x + r, y + r, z + r))) {
            BlockState s = level.getBlockState(p);
            if (!s.isAir() && radius - Math.sqrt(p.getCenter().distanceToSqr(x, y, z)) - (s.getBlock().getExplosionResistance() + 0.3F) * 0.3F > 0) toBlow.add(p.immutable());
        }
        double d = radius * 2.0;
        List<Entity> struck = level.getEntities(source, new AABB(x - d, y - d, z - d, x + d, y + d, z + d));
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.ExplosionEvent.Detonate(level, this));
        for (Entity e : struck) {
            double impact = 1.0 - Math.sqrt(e.distanceToSqr(x, y, z)) / d;
            if (impact > 0) e.hurt(level.damageSources().source(DamageTypes.EXPLOSION, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * d + 1.0));
        }
    }
    /**
     * Each listed block is only removed here, with no drops or fire, even for TRIGGER_BLOCK; the
     * game lets each block react through onExplosionHit, and a TRIGGER_BLOCK blast breaks no
     * ordinary block.
     */
    public void finalizeExplosion() { for (BlockPos p : toBlow) level.removeBlock(p, false); }
    public List<BlockPos> getToBlow() { return toBlow; }
    public float radius() { return radius; }
    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
