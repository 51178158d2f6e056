package com.quabetia.wutao.ramesses_curse;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Edict effects standing in the world, one per cast that reached this client. Several players can
 * hold a domain at once, so the effects are kept in a list ordered by start time.
 */
public final class EdictWorldEffectState {
    private static final List<Effect> EFFECTS = new ArrayList<>();

    private EdictWorldEffectState() {
    }

    public static void trigger(Vec3 center, float radius, int durationTicks, boolean domain, long gameTime) {
        // Nothing to draw for an effect without size or time.
        if (durationTicks <= 0 || radius <= 0.0F) {
            return;
        }
        EFFECTS.add(new Effect(center, radius, durationTicks, domain, gameTime));
        // Holds at most eight effects, and the oldest are dropped first.
        while (EFFECTS.size() > 8) {
            EFFECTS.remove(0);
        }
    }

    public static List<Effect> activeEffects(long gameTime) {
        // An effect is kept through the tick its age equals its duration, where EdictVfxRenderer
        // has faded it out, and is also dropped when game time goes back before its start.
        EFFECTS.removeIf(effect -> gameTime < effect.startedAt()
                || gameTime - effect.startedAt() > effect.durationTicks());
        return List.copyOf(EFFECTS);
    }

    public static void clear() {
        EFFECTS.clear();
    }

    public record Effect(Vec3 center, float radius, int durationTicks, boolean domain, long startedAt) {
        public int age(long gameTime) {
            return (int) Mth.clamp(gameTime - startedAt, 0L, durationTicks);
        }
    }
}
