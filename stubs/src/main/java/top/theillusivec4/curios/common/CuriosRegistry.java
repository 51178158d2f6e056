// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.common;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.common.capability.CurioInventory;

// Curios' registrations: the curios inventory, a data attachment (curios:inventory) saved with its wearer's data.
public final class CuriosRegistry {
  public static final AttachmentType<CurioInventory> INVENTORY = Registry.register(NeoForgeRegistries.ATTACHMENT_TYPES,
      ResourceLocation.fromNamespaceAndPath(CuriosApi.MODID, "inventory"), AttachmentType.serializable(CurioInventory::new).build());

  private CuriosRegistry() {}
}
