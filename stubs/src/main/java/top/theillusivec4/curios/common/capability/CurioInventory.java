// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.common.capability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.common.util.INBTSerializable;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

// A wearer's curios, kept as its data attachment (CuriosRegistry.INVENTORY): the slot types' handlers and the stacks waiting to go back.
// It is saved with the wearer's data; loaded, the saved tag waits until the wearer's curios inventory is next made (init), which reads it back.
public class CurioInventory implements INBTSerializable<CompoundTag> {
  final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
  final List<ItemStack> invalidStacks = new ArrayList<>();
  private final LivingEntity owner;
  private CompoundTag deserialized = new CompoundTag();
  private boolean markDeserialized;

  public CurioInventory(IAttachmentHolder holder) { this.owner = holder instanceof LivingEntity living ? living : null; }

  void init(ICuriosItemHandler handler) {
    if (!markDeserialized) return;
    markDeserialized = false;
    handler.readTag(deserialized);
    deserialized = new CompoundTag();
  }

  @Override public CompoundTag serializeNBT(HolderLookup.Provider provider) { return (CompoundTag) new CurioInventoryCapability.CurioInventoryWrapper(owner).writeTag(); }

  @Override public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) { deserialized = tag; markDeserialized = true; }
}
