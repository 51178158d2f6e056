// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    @Nullable protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity living, @Nullable MobEffectInstance effectInstance) { super(living); this.effectInstance = effectInstance; }
    @Nullable public MobEffectInstance getEffectInstance() { return effectInstance; }

    /** Fired when an effect is about to be added; the result decides whether it may be, DEFAULT leaving it to canBeAffected. */
    public static class Applicable extends MobEffectEvent {
        public enum Result { APPLY, DO_NOT_APPLY, DEFAULT }

        protected Result result = Result.DEFAULT;

        public Applicable(LivingEntity living, MobEffectInstance effectInstance) { super(living, effectInstance); }
        @Override public MobEffectInstance getEffectInstance() { return super.getEffectInstance(); }
        public void setResult(Result result) { this.result = result; }
        public Result getResult() { return result; }
        public boolean getApplicationResult() {
            if (result == Result.APPLY) return true;
            return result != Result.DO_NOT_APPLY && getEntity().canBeAffected(getEffectInstance());
        }
    }
}
