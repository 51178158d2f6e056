// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) { super(player); this.player = player; }
    @Override public Player getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent { public PlayerLoggedInEvent(Player player) { super(player); } }
    public static class PlayerLoggedOutEvent extends PlayerEvent { public PlayerLoggedOutEvent(Player player) { super(player); } }

    // Posted when a player is recreated (respawn after death, return from the End): the new player beside the old one.
    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;
        public Clone(Player player, Player original, boolean wasDeath) { super(player); this.original = original; this.wasDeath = wasDeath; }
        public Player getOriginal() { return original; }
    }

    public static class PlayerRespawnEvent extends PlayerEvent { public PlayerRespawnEvent(Player player) { super(player); } }

    // Posted when the player starts tracking (seeing) an entity.
    public static class StartTracking extends PlayerEvent {
        private final net.minecraft.world.entity.Entity target;
        public StartTracking(Player player, net.minecraft.world.entity.Entity target) { super(player); this.target = target; }
        public net.minecraft.world.entity.Entity getTarget() { return target; }
    }
}
