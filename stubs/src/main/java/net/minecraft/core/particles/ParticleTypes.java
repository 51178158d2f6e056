// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>(false) {});
    public static final ParticleType<BlockParticleOption> BLOCK_MARKER = register("block_marker", new ParticleType<>(true) {});
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false) {});
    public static final SimpleParticleType DRAGON_BREATH = simple("dragon_breath");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    public static final SimpleParticleType ENCHANTED_HIT = simple("enchanted_hit");
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType FLASH = simple("flash");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final SimpleParticleType REVERSE_PORTAL = simple("reverse_portal");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType SONIC_BOOM = simple("sonic_boom");
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame");
    public static final SimpleParticleType SQUID_INK = simple("squid_ink");
    public static final SimpleParticleType TOTEM_OF_UNDYING = simple("totem_of_undying");
    /**
     * Every simple type made here has the limiter override off, while the game turns it on for
     * some, such as the explosion emitter.
     */
    private static SimpleParticleType simple(String id) { return register(id, new SimpleParticleType(false)); }
    private static <T extends ParticleType<?>> T register(String id, T t) { return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, t); }
}
