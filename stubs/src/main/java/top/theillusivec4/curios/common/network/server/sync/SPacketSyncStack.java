// Stand-in for the Curios API: the message that sends a changed curio slot's stack to the client, where it goes into the
// wearer's slot there. Only players wear curios and the stand-in's one client sees no other player, so it goes to the wearer's own client.
package top.theillusivec4.curios.common.network.server.sync;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import top.theillusivec4.curios.api.CuriosApi;

public record SPacketSyncStack(int entityId, String curioId, int slotId, ItemStack stack) {
  public static void send(ServerPlayer wearer, String curioId, int slotId, ItemStack stack) {
    NetworkRegistry.sendToClient(wearer, new SPacketSyncStack(wearer.getId(), curioId, slotId, stack.copy())::handle);
  }

  public void handle(ClientPacketListener client) {
    if (client.getLevel().getEntity(entityId) instanceof LivingEntity wearer)
      CuriosApi.getCuriosInventory(wearer).flatMap(inventory -> inventory.getStacksHandler(curioId)).ifPresent(handler -> handler.getStacks().setStackInSlot(slotId, stack.copy()));
  }
}
