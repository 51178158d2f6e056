// Stand-in for Minecraft 1.21.1: the client's game mode, only what the use and attack keys, the hotbar and the container screens call.
// Each action goes to the server as the game's packet on the in-process connection and is handled there at once; an item's use runs
// on the client first, as in the game, and its result is the client's.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private int carriedIndex;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }
    /** Each client tick: a hotbar slot picked since goes to the server. */
    public void tick() { ensureHasSentCarriedItem(); }
    /** ServerboundSetCarriedItemPacket, sent when the client's selected hotbar slot is not the one last sent. */
    private void ensureHasSentCarriedItem() {
        int selected = minecraft.player.getInventory().selected;
        if (selected != carriedIndex) { carriedIndex = selected; NetworkRegistry.setCarriedItem(selected); }
    }
    /**
     * The client's player uses the held item: unless it cools down, NeoForge's RightClickItem on the client (cancelled, its result
     * stands), then the stack's use on the client level, the stack it leaves going into the hand. Then ServerboundUseItemPacket.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ensureHasSentCarriedItem();
        ItemStack stack = player.getItemInHand(hand);
        InteractionResult result = InteractionResult.PASS;
        if (!player.getCooldowns().isOnCooldown(stack.getItem())) {
            PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
            if (event.isCanceled()) result = event.getCancellationResult();
            else {
                InteractionResultHolder<ItemStack> used = stack.use(minecraft.level, player, hand);
                if (used.getObject() != stack) player.setItemInHand(hand, used.getObject());
                result = used.getResult();
            }
        }
        NetworkRegistry.useItem(hand);
        return result;
    }
    /** ServerboundPlayerActionPacket (RELEASE_USE_ITEM), then the client's player lets go of the item it uses. */
    public void releaseUsingItem(Player player) { ensureHasSentCarriedItem(); NetworkRegistry.releaseUsingItem(); player.releaseUsingItem(); }
    /** ServerboundInteractPacket (interact): the server player right-clicks the server's entity of the target's id. */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) { ensureHasSentCarriedItem(); return NetworkRegistry.interact(target.getId(), hand); }
    /** ServerboundInteractPacket (attack): the server player attacks the server's entity of the target's id. */
    public void attack(Player player, Entity target) { ensureHasSentCarriedItem(); NetworkRegistry.attack(target.getId()); }
    /** ServerboundContainerClickPacket: the click on a slot of the open screen goes to the server's menu; what it changed comes back. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) { NetworkRegistry.containerClick(containerId, slotId, button, type); }
    /** ServerboundContainerButtonClickPacket: a button of the open screen (an enchanting option) pressed on the server's menu. */
    public void handleInventoryButtonClick(int containerId, int buttonId) { NetworkRegistry.containerButtonClick(containerId, buttonId); }
}
