package com.quabetia.wutao.ramesses_curse.integration.l2;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class L2LibraryCompat {
   /**
    * The last threat recorded per player; a player without one reads ThreatSnapshot.EMPTY.
    */
   private static final Map<UUID, ThreatSnapshot> THREATS = new ConcurrentHashMap<>();

   private L2LibraryCompat() {
   }

   /**
    * The dynasty threat of one player: base is the threat before outside modifiers, effective the
    * value the shield levels and affix tiers are read from.
    */
   public record ThreatSnapshot(int base, int effective) {
      public static final ThreatSnapshot EMPTY = new ThreatSnapshot(0, 0);
   }

   /**
    * Called by reflection from RamessesCurseMod when l2library is loaded. On the client, with L2
    * Tabs present, the dynasty status tab joins the tab row once client setup runs.
    */
   public static void register(IEventBus modEventBus) {
      if (FMLEnvironment.dist == Dist.CLIENT && ModList.get().isLoaded("l2tabs")) {
         modEventBus.addListener(FMLClientSetupEvent.class,
               event -> event.enqueueWork(L2LibraryClientCompat::registerTab));
      }
   }

   public static void setThreatSnapshot(Player player, ThreatSnapshot snapshot) {
      if (snapshot.equals(ThreatSnapshot.EMPTY)) {
         THREATS.remove(player.getUUID());
      } else {
         THREATS.put(player.getUUID(), snapshot);
      }
   }

   public static ThreatSnapshot getThreatSnapshot(Player player) {
      return THREATS.getOrDefault(player.getUUID(), ThreatSnapshot.EMPTY);
   }
}
