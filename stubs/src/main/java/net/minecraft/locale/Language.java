// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

// The text a translation key shows. Empty until the client's resources load a language (ClientLanguage) and inject it.
public class Language {
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) { this.entries = Map.copyOf(entries); }
    public static Language getInstance() { return instance; }
    public static void inject(Language language) { instance = language; }

    // A lang file is one json object of key -> text; %d and %f forms read as %s, as the game reads them.
    public static void loadFromJson(InputStream stream, BiConsumer<String, String> output) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonPrimitive()) throw new IllegalArgumentException("Expected " + e.getKey() + " to be a string");
            output.accept(e.getKey(), UNSUPPORTED_FORMAT.matcher(e.getValue().getAsString()).replaceAll("%$1s"));
        }
    }
    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }
    public boolean has(String key) { return entries.containsKey(key); }
}
