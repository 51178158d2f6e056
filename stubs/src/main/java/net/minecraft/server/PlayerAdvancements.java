// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private ServerPlayer player;
    public PlayerAdvancements(ServerPlayer player) { this.player = player; }
    public void setPlayer(ServerPlayer player) { this.player = player; }
    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) { return progress.computeIfAbsent(holder, h -> { AdvancementProgress p = new AdvancementProgress(); p.update(h.value().requirements()); return p; }); }
    /**
     * Only records the criterion in the progress; unlike the game, it grants no rewards and
     * announces nothing when the advancement completes.
     */
    public boolean award(AdvancementHolder holder, String criterion) { return getOrStartProgress(holder).grantProgress(criterion); }
}
