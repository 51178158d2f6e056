// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 3402751).addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.speed"), 0.2, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 9154528).addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.slowness"), -0.15, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 4866583).addAttributeModifier(Attributes.ATTACK_SPEED, id("effect.mining_fatigue"), -0.1, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 16762624).addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.strength"), 3.0, Operation.ADD_VALUE));
    public static final Holder<MobEffect> CONFUSION = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 5578058));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 13458603) {
        @Override public boolean applyEffectTick(LivingEntity e, int amp) { if (e.getHealth() < e.getMaxHealth()) e.heal(1.0F); return true; }
        @Override public boolean shouldApplyEffectTickThisTick(int d, int amp) { int i = 50 >> amp; return i <= 0 || d % i == 0; }
    });
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 8889187) {
        @Override public boolean applyEffectTick(LivingEntity e, int amp) { if (e.getHealth() > 1.0F) e.hurt(e.damageSources().magic(), 1.0F); return true; }
        @Override public boolean shouldApplyEffectTickThisTick(int d, int amp) { int i = 25 >> amp; return i <= 0 || d % i == 0; }
    });
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 9520880));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 16750848));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 4738376).addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.weakness"), -4.0, Operation.ADD_VALUE));
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 2445989) {
        @Override public boolean applyEffectTick(LivingEntity e, int amp) { return e.getAbsorptionAmount() > 0.0F || e.level().isClientSide; }
        @Override public boolean shouldApplyEffectTickThisTick(int d, int amp) { return true; }
        @Override public void onEffectStarted(LivingEntity e, int amp) { e.setAbsorptionAmount(Math.max(e.getAbsorptionAmount(), 4 * (1 + amp))); }
    }.addAttributeModifier(Attributes.MAX_ABSORPTION, id("effect.absorption"), 4.0, Operation.ADD_VALUE));
    public static final Holder<MobEffect> GLOWING = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 9740385));
    public static final Holder<MobEffect> LUCK = register("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 5882118).addAttributeModifier(Attributes.LUCK, id("effect.luck"), 1.0, Operation.ADD_VALUE));
    public static final Holder<MobEffect> HUNGER = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 5797459) {
        @Override public boolean applyEffectTick(LivingEntity e, int amp) { if (e instanceof net.minecraft.world.entity.player.Player p) p.causeFoodExhaustion(0.005F * (amp + 1)); return true; }
        @Override public boolean shouldApplyEffectTickThisTick(int d, int amp) { return true; }
    });
    public static final Holder<MobEffect> BLINDNESS = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 2039587));
    public static final Holder<MobEffect> WITHER = register("wither", new MobEffect(MobEffectCategory.HARMFUL, 7561558) {
        // Hurts with the magic damage source, where Minecraft's wither effect uses
        // damageSources().wither(), so death messages and checks on the damage type differ.
        @Override public boolean applyEffectTick(LivingEntity e, int amp) { e.hurt(e.damageSources().magic(), 1.0F); return true; }
        @Override public boolean shouldApplyEffectTickThisTick(int d, int amp) { int i = 40 >> amp; return i <= 0 || d % i == 0; }
    });
    public static final Holder<MobEffect> UNLUCK = register("unluck", new MobEffect(MobEffectCategory.HARMFUL, 12624973).addAttributeModifier(Attributes.LUCK, id("effect.unluck"), -1.0, Operation.ADD_VALUE));
    public static final Holder<MobEffect> LEVITATION = register("levitation", new MobEffect(MobEffectCategory.HARMFUL, 13565951));
    public static final Holder<MobEffect> DARKNESS = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 2696993));

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }
    private static Holder<MobEffect> register(String name, MobEffect effect) { return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, id(name), effect); }
}
