// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class SlotAttribute extends Attribute {
  private SlotAttribute(String identifier) { super("curios.slot." + identifier, 0.0D); }

}
