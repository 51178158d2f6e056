// Stand-in for L2 Tabs: only the members this mod calls, with plain behaviour.
package dev.xkmc.l2tabs.init.data;

import net.neoforged.neoforge.common.ModConfigSpec;

public class L2TabsConfig {
  public static class Client {
    public final ModConfigSpec.IntValue attributeLinePerPage;

    Client(ModConfigSpec.Builder builder) { attributeLinePerPage = builder.defineInRange("attributeLinePerPage", 15, 1, 100); }
  }

  private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
  public static final Client CLIENT = new Client(BUILDER);
}
