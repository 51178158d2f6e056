// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.boss.enderdragon.phases;

import java.util.Arrays;
import java.util.function.Function;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPhase<T extends DragonPhaseInstance> {
    private static EnderDragonPhase<?>[] phases = new EnderDragonPhase[0];
    public static final EnderDragonPhase<DragonHoldingPatternPhase> HOLDING_PATTERN = create(DragonHoldingPatternPhase::new, "HoldingPattern");
    /**
     * Each phase made by basic is an empty instance: it has no fly target, no attacks and no
     * landing, and it never moves on, unlike the game's classes.
     */
    public static final EnderDragonPhase<DragonPhaseInstance> STRAFE_PLAYER = basic("StrafePlayer", false);
    public static final EnderDragonPhase<DragonPhaseInstance> LANDING_APPROACH = basic("LandingApproach", false);
    public static final EnderDragonPhase<DragonPhaseInstance> LANDING = basic("Landing", false);
    public static final EnderDragonPhase<DragonPhaseInstance> TAKEOFF = basic("Takeoff", false);
    public static final EnderDragonPhase<DragonPhaseInstance> SITTING_FLAMING = basic("SittingFlaming", true);
    public static final EnderDragonPhase<DragonPhaseInstance> SITTING_SCANNING = basic("SittingScanning", true);
    public static final EnderDragonPhase<DragonPhaseInstance> SITTING_ATTACKING = basic("SittingAttacking", true);
    public static final EnderDragonPhase<DragonPhaseInstance> CHARGING_PLAYER = basic("ChargingPlayer", false);
    public static final EnderDragonPhase<DragonPhaseInstance> DYING = basic("Dying", false);
    public static final EnderDragonPhase<DragonHoverPhase> HOVERING = create(DragonHoverPhase::new, "Hover");
    private final Function<EnderDragon, T> factory;
    private final int id;
    private final String name;

    private EnderDragonPhase(int id, Function<EnderDragon, T> factory, String name) { this.id = id; this.factory = factory; this.name = name; }
    public T createInstance(EnderDragon dragon) { return factory.apply(dragon); }
    public int getId() { return id; }
    @Override public String toString() { return name + " (#" + id + ")"; }
    public static EnderDragonPhase<?> getById(int id) { return id >= 0 && id < phases.length ? phases[id] : HOLDING_PATTERN; }
    public static int getCount() { return phases.length; }
    private static <T extends DragonPhaseInstance> EnderDragonPhase<T> create(Function<EnderDragon, T> factory, String name) {
        EnderDragonPhase<T> p = new EnderDragonPhase<>(phases.length, factory, name);
        phases = Arrays.copyOf(phases, phases.length + 1);
        phases[p.getId()] = p;
        return p;
    }
    @SuppressWarnings("unchecked")
    private static EnderDragonPhase<DragonPhaseInstance> basic(String name, boolean sitting) {
        EnderDragonPhase<DragonPhaseInstance>[] self = new EnderDragonPhase[1];
        self[0] = create(d -> new AbstractDragonPhaseInstance(d) {
            @Override public boolean isSitting() { return sitting; }
            @Override public EnderDragonPhase<? extends DragonPhaseInstance> getPhase() { return self[0]; }
        }, name);
        return self[0];
    }
}
