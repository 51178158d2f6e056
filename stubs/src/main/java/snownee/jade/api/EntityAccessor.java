// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;

public interface EntityAccessor extends Accessor<EntityHitResult> {
  Entity getEntity();
}
