// Stand-in for Minecraft 1.21.1: only the members the host calls, with plain behaviour.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// The server's recipes, read from data/<ns>/recipe/<name>.json of every pack. Only the smelting serializer is stood in: a file of
// another type fails to load, as one of an unknown serializer does in the game.
public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /** Replaces the recipes with those in the packs; returns the files that failed. */
    public Map<ResourceLocation, Exception> reload(ResourceManager resources) {
        Map<ResourceLocation, Exception> errors = new LinkedHashMap<>();
        recipes.clear();
        resources.listResources("recipe", id -> id.getPath().endsWith(".json")).forEach((file, res) -> {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), file.getPath().substring("recipe/".length(), file.getPath().length() - 5));
            try (java.io.Reader r = res.openAsReader()) {
                JsonObject j = JsonParser.parseReader(r).getAsJsonObject();
                String type = j.get("type").getAsString();
                if (!ResourceLocation.parse(type).equals(ResourceLocation.withDefaultNamespace("smelting"))) throw new IllegalArgumentException("Unknown recipe serializer " + type);
                JsonObject result = j.getAsJsonObject("result");
                ItemStack stack = new ItemStack(item(result.get("id").getAsString()), result.has("count") ? result.get("count").getAsInt() : 1);
                recipes.put(id, new RecipeHolder<>(id, new SmeltingRecipe(ingredient(j.get("ingredient")), stack,
                        j.has("experience") ? j.get("experience").getAsFloat() : 0.0F, j.has("cookingtime") ? j.get("cookingtime").getAsInt() : 200)));
            } catch (Exception e) { errors.put(file, e); }
        });
        return errors;
    }
    private static net.minecraft.world.item.Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id)).orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
    }
    // An item, a tag, or a list of these.
    private static Ingredient ingredient(JsonElement json) {
        if (json.isJsonArray()) { List<ItemStack> all = new ArrayList<>(); json.getAsJsonArray().forEach(e -> all.addAll(List.of(ingredient(e).getItems()))); return Ingredient.of(all.toArray(ItemStack[]::new)); }
        JsonObject o = json.getAsJsonObject();
        if (o.has("tag")) return Ingredient.of(net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM, ResourceLocation.parse(o.get("tag").getAsString())));
        return Ingredient.of(item(o.get("item").getAsString()));
    }
    public Collection<RecipeHolder<?>> getRecipes() { return Collections.unmodifiableCollection(recipes.values()); }
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.values().stream().filter(h -> h.value().getType() == type && ((T) h.value()).matches(input, level)).map(h -> (RecipeHolder<T>) h).findFirst();
    }
}
