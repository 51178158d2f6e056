// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.api;

import net.minecraft.resources.ResourceLocation;

public final class SlotTypeMessage {
  private final String identifier;
  private final int size;
  /**
   * This is kept but never read back, while Curios exposes it through getIcon.
   */
  private final ResourceLocation icon;

  private SlotTypeMessage(Builder b) { identifier = b.identifier; size = b.size; icon = b.icon; }

  public String getIdentifier() { return identifier; }
  public int getSize() { return size; }

  public static class Builder {
    private final String identifier;
    private int size = 1;
    private ResourceLocation icon;

    public Builder(String identifier) { this.identifier = identifier; }
    public Builder size(int size) { this.size = size; return this; }
    public Builder icon(ResourceLocation icon) { this.icon = icon; return this; }
    public SlotTypeMessage build() { return new SlotTypeMessage(this); }
  }
}
