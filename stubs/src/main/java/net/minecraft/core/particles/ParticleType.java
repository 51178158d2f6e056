// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }
}
