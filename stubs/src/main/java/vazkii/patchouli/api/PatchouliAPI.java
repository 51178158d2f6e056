// Stand-in for the Patchouli API: only the members this mod calls, with plain behaviour.
package vazkii.patchouli.api;

import net.minecraft.resources.ResourceLocation;

public class PatchouliAPI {
  private static final IPatchouliAPI INSTANCE = new IPatchouliAPI() {
    private ResourceLocation openBook;

    @Override public boolean isStub() { return false; }
    @Override public void openBookGUI(ResourceLocation book) { openBook = book; }
    @Override public ResourceLocation getOpenBookGui() { return openBook; }
  };

  public static IPatchouliAPI get() { return INSTANCE; }

  public interface IPatchouliAPI {
    boolean isStub();

    // Opens the book's screen on the client. No screen is drawn here; the open book is remembered.
    void openBookGUI(ResourceLocation book);

    ResourceLocation getOpenBookGui();
  }
}
