// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import net.neoforged.fml.InterModComms;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotTypeMessage;

// The slot types players get, as registered through "register_type" IMC messages.
public final class Curios {
  public static final Map<String, SlotTypeMessage> SLOT_TYPES = new ConcurrentSkipListMap<>();

  // What Curios does on InterModProcessEvent: a type registered twice keeps its largest size.
  public static void processIMC() {
    InterModComms.getMessages(CuriosApi.MODID).forEach(message -> {
      if ("register_type".equals(message.method()) && message.messageSupplier().get() instanceof SlotTypeMessage type) SLOT_TYPES.merge(type.getIdentifier(), type, (a, b) -> b.getSize() > a.getSize() ? b : a);
    });
  }
}
