// Stand-in for Minecraft 1.21.1's Bootstrap: fills the built-in registries with the vanilla content this stand-in holds.
package net.minecraft.server;

import java.lang.invoke.MethodHandles;
import java.util.List;

public final class Bootstrap {
    private static volatile boolean isBootstrapped;

    private Bootstrap() {}

    // The vanilla holders register their entries when their classes initialise, in BuiltInRegistries' order.
    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        for (Class<?> c : List.of(net.minecraft.sounds.SoundEvents.class, net.minecraft.world.level.material.Fluids.class, net.minecraft.world.effect.MobEffects.class,
                net.minecraft.world.level.block.Blocks.class, net.minecraft.world.entity.EntityType.class, net.minecraft.world.item.Items.class,
                net.minecraft.world.item.alchemy.Potions.class, net.minecraft.core.particles.ParticleTypes.class, net.minecraft.world.inventory.MenuType.class,
                net.minecraft.world.entity.ai.attributes.Attributes.class, net.minecraft.world.entity.ai.memory.MemoryModuleType.class, net.minecraft.core.component.DataComponents.class)) {
            try { MethodHandles.lookup().ensureInitialized(c); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }
}
