// Stand-in for Minecraft 1.21.1: the client's language, read from the lang files of every pack.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClientLanguage extends Language {
    private ClientLanguage(Map<String, String> entries) { super(entries); }

    // Each file (e.g. "en_us") from assets/<namespace>/lang/ of every namespace, lower packs first, so a higher pack's text wins.
    public static ClientLanguage loadFrom(ResourceManager resources, List<String> filenames, boolean defaultRightToLeft) {
        Map<String, String> entries = new HashMap<>();
        for (String filename : filenames) for (String namespace : resources.getNamespaces()) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, "lang/" + filename + ".json");
            for (Resource resource : resources.getResourceStack(id)) {
                try (InputStream in = resource.open()) { Language.loadFromJson(in, entries::put); }
                catch (IOException e) { throw new UncheckedIOException("Couldn't read language file " + id, e); }
            }
        }
        return new ClientLanguage(entries);
    }
}
