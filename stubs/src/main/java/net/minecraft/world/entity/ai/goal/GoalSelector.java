// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() { @Override public boolean canUse() { return false; } });
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }
    public void tick() {
        for (WrappedGoal w : availableGoals) if (w.isRunning() && !w.canContinueToUse()) w.stop();
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        // Tries goals by priority; the game walks them in insertion order, so there a goal can
        // start and be replaced in one tick.
        for (WrappedGoal w : availableGoals.stream().sorted(java.util.Comparator.comparingInt(WrappedGoal::getPriority)).toList()) {
            if (w.isRunning() || !w.getFlags().stream().allMatch(f -> lockedFlags.getOrDefault(f, NO_GOAL).canBeReplacedBy(w)) || !w.canUse()) continue;
            for (Goal.Flag f : w.getFlags()) { lockedFlags.getOrDefault(f, NO_GOAL).stop(); lockedFlags.put(f, w); }
            w.start();
        }
        tickRunningGoals(true);
    }
    // Between choosing ticks only the running goals that ask for it tick.
    public void tickRunningGoals(boolean tickAllRunning) { for (WrappedGoal w : availableGoals) if (w.isRunning() && (tickAllRunning || w.requiresUpdateEveryTick())) w.tick(); }
}
