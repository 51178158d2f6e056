// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world;

import net.minecraft.util.Mth;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonPhase) { this.base = base; this.effectiveDifficulty = calculateDifficulty(base, levelTime, chunkInhabitedTime, moonPhase); }
    private static float calculateDifficulty(Difficulty base, long levelTime, long inhabited, float moon) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = base == Difficulty.HARD;
        float f1 = Mth.clamp((levelTime - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
        float f2 = Mth.clamp(inhabited / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F) + Mth.clamp(moon * 0.25F, 0.0F, f1);
        if (base == Difficulty.EASY) f2 *= 0.5F;
        return base.getId() * (0.75F + f1 + f2);
    }
}
