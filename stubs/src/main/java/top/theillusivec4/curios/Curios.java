// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.neoforged.fml.InterModComms;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotTypeMessage;
import top.theillusivec4.curios.common.event.CuriosEventHandler;

// The slot types players get, as registered through "register_type" IMC messages.
public final class Curios {
  public static final Map<String, SlotTypeMessage> SLOT_TYPES = new ConcurrentSkipListMap<>();
  private static boolean subscribed;

  // What Curios does on InterModProcessEvent: a type registered twice keeps its largest size.
  public static void processIMC() {
    InterModComms.getMessages(CuriosApi.MODID).forEach(message -> {
      if ("register_type".equals(message.method()) && message.messageSupplier().get() instanceof SlotTypeMessage type) SLOT_TYPES.merge(type.getIdentifier(), type, (a, b) -> b.getSize() > a.getSize() ? b : a);
    });
    if (subscribed) return;
    subscribed = true;
    // Curios subscribes its own game hooks (the tick is joined by the launcher).
    NeoForge.EVENT_BUS.addListener(LivingDropsEvent.class, Curios::onDrops);
    NeoForge.EVENT_BUS.addListener(PlayerEvent.Clone.class, event -> CuriosEventHandler.playerClone(event.getOriginal(), event.getEntity()));
    NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickItem.class, Curios::onRightClick);
    NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, event -> CuriosEventHandler.itemTooltip(event.getItemStack(), event.getContext(), event.getEntity(), event.getToolTip()));
  }

  // Death: the curios that drop by their drop rule join the death drops (keepInventory keeps those of rule DEFAULT).
  private static void onDrops(LivingDropsEvent event) {
    LivingEntity living = event.getEntity();
    if (living.isSpectator()) return;
    boolean keep = living instanceof Player && living.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY);
    CuriosEventHandler.playerDrops(living, event.getSource(), event.isRecentlyHit(), keep).forEach(stack -> {
      ItemEntity item = new ItemEntity(living.level(), living.getX(), living.getEyeY() - 0.3, living.getZ(), stack);
      item.setPickUpDelay(40);
      event.getDrops().add(item);
    });
  }

  // Using a curio that can be equipped from use puts it in a free slot, in place of the item's own use.
  private static void onRightClick(PlayerInteractEvent.RightClickItem event) {
    if (event.getLevel().isClientSide || !CuriosEventHandler.curioRightClick(event.getEntity(), event.getHand())) return;
    event.setCanceled(true);
    event.setCancellationResult(InteractionResult.SUCCESS);
  }
}
