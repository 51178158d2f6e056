// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

// Fired when a dying entity drops experience; listeners may change the amount.
public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    @Nullable private final Player attackingPlayer;
    private final int originalExperiencePoints;
    private int droppedExperiencePoints;

    public LivingExperienceDropEvent(LivingEntity entity, @Nullable Player attackingPlayer, int originalExperience) { super(entity); this.attackingPlayer = attackingPlayer; this.originalExperiencePoints = this.droppedExperiencePoints = originalExperience; }
    public int getDroppedExperience() { return droppedExperiencePoints; }
    public void setDroppedExperience(int droppedExperience) { this.droppedExperiencePoints = droppedExperience; }
    @Nullable public Player getAttackingPlayer() { return attackingPlayer; }
}
