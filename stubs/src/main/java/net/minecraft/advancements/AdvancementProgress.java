// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.advancements;

import java.util.*;

public class AdvancementProgress {
    /**
     * Each criterion keeps only done or not done; the real class also records when each criterion
     * was obtained.
     */
    private final Map<String, Boolean> criteria = new LinkedHashMap<>(); private List<List<String>> requirements = List.of();
    public void update(List<List<String>> requirements) { this.requirements = requirements; Set<String> names = new HashSet<>(); requirements.forEach(names::addAll); criteria.keySet().retainAll(names); names.forEach(n -> criteria.putIfAbsent(n, false)); }
    public boolean isDone() { return !requirements.isEmpty() && requirements.stream().allMatch(g -> g.stream().anyMatch(c -> criteria.getOrDefault(c, false))); }
    public boolean grantProgress(String c) { if (!criteria.containsKey(c) || criteria.get(c)) return false; criteria.put(c, true); return true; }
    public Iterable<String> getRemainingCriteria() { return criteria.entrySet().stream().filter(e -> !e.getValue()).map(Map.Entry::getKey).toList(); }
}
