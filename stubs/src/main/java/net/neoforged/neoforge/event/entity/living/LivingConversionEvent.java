// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.event.entity.living;

import java.util.function.Consumer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

// Fired when a living entity turns into another (a zombie villager cured, a villager zombified).
public abstract class LivingConversionEvent extends LivingEvent {
    protected LivingConversionEvent(LivingEntity entity) { super(entity); }

    /** Before the conversion (EventHooks.canLivingConvert): cancelled, it waits the timer set here instead. */
    public static class Pre extends LivingConversionEvent implements ICancellableEvent {
        private final EntityType<? extends LivingEntity> outcome;
        private final Consumer<Integer> timer;

        public Pre(LivingEntity entity, EntityType<? extends LivingEntity> outcome, Consumer<Integer> timer) { super(entity); this.outcome = outcome; this.timer = timer; }
        public EntityType<? extends LivingEntity> getOutcome() { return outcome; }
        public void setConversionTimer(int ticks) { timer.accept(ticks); }
    }

    public static class Post extends LivingConversionEvent {
        private final LivingEntity outcome;

        public Post(LivingEntity entity, LivingEntity outcome) { super(entity); this.outcome = outcome; }
        public LivingEntity getOutcome() { return outcome; }
    }
}
