/*
 * Registers the drought immunity effect and offers a helper that gives it to a player.
 */
package com.quabetia.wutao.ramesses_curse;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMobEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT,
            RamessesCurseMod.MODID);

    /**
     * MobEffect's constructor is protected, hence the empty anonymous subclass; it overrides
     * nothing, so the effect is a beneficial marker tinted 0xD9A441.
     */
    public static final DeferredHolder<MobEffect, MobEffect> DROUGHT_IMMUNITY = MOB_EFFECTS.register("drought_immunity",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xD9A441) {
            });

    private ModMobEffects() {
    }

    /**
     * Amplifier 0 is level I; the length is given in ticks, so 20 ticks is one second.
     */
    public static void grantDroughtImmunity(Player player, int durationTicks) {
        player.addEffect(new MobEffectInstance(DROUGHT_IMMUNITY, durationTicks, 0));
    }
}
