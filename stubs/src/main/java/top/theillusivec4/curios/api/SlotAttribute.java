// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class SlotAttribute extends Attribute {
  private static final Map<String, Holder<Attribute>> SLOT_ATTRIBUTES = new ConcurrentHashMap<>();
  private SlotAttribute(String identifier) { super("curios.slot." + identifier, 0.0D); }

}
