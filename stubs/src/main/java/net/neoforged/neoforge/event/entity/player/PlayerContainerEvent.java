// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class PlayerContainerEvent extends PlayerEvent {
    /**
     * Stored but not exposed here; NeoForge's event returns it from getContainer.
     */
    private final AbstractContainerMenu container;

    public PlayerContainerEvent(Player player, AbstractContainerMenu container) { super(player); this.container = container; }

    public static class Open extends PlayerContainerEvent { public Open(Player player, AbstractContainerMenu container) { super(player, container); } }
    public static class Close extends PlayerContainerEvent { public Close(Player player, AbstractContainerMenu container) { super(player, container); } }
}
