// Stand-in for the Patchouli API: only the members this mod calls, with plain behaviour.
package vazkii.patchouli.api;

import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

public class PatchouliAPI {
  private static final IPatchouliAPI INSTANCE = new IPatchouliAPI() {
    private Set<ResourceLocation> books;
    private ResourceLocation openBook;

    @Override public boolean isStub() { return false; }

    // Patchouli loads the books the mods ship, data/<namespace>/patchouli_books/<book>/book.json, and opens only those.
    @Override public void openBookGUI(ResourceLocation book) {
      if (books == null) books = new MultiPackResourceManager(PackType.SERVER_DATA, PatchouliAPI.class.getClassLoader())
          .listResources("patchouli_books", id -> id.getPath().endsWith("/book.json")).keySet().stream()
          .map(id -> ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring("patchouli_books/".length(), id.getPath().length() - "/book.json".length())))
          .collect(Collectors.toUnmodifiableSet());
      if (!books.contains(book)) throw new IllegalArgumentException("Book not found: " + book);
      openBook = book;
    }
    @Override public ResourceLocation getOpenBookGui() { return openBook; }
  };

  public static IPatchouliAPI get() { return INSTANCE; }

  public interface IPatchouliAPI {
    boolean isStub();

    // Opens the book's screen on the client. No screen is drawn here; the open book is remembered.
    void openBookGUI(ResourceLocation book);

    // The book whose screen is open, or null.
    ResourceLocation getOpenBookGui();
  }
}
