// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;
    private final ItemEntity item;

    protected ItemEntityPickupEvent(Player player, ItemEntity item) { this.player = player; this.item = item; }
    public Player getPlayer() { return player; }

    // Fired before a player picks an item entity up; FALSE forbids it, TRUE forces it, DEFAULT keeps
    // the vanilla checks.
    public static class Pre extends ItemEntityPickupEvent {
        private TriState canPickup = TriState.DEFAULT;

        public Pre(Player player, ItemEntity item) { super(player, item); }
        public void setCanPickup(TriState state) { this.canPickup = state; }
        public TriState canPickup() { return canPickup; }
    }
}
