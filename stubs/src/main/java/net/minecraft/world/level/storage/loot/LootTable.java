// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** A loot table as its file gives it: the kind of table ("type") and its pools' rolls and entries (conditions and functions are not modelled). */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(ResourceLocation.withDefaultNamespace("empty"), List.of());
    private final ResourceLocation paramSet; private final List<LootPool> pools;
    public LootTable(ResourceLocation paramSet, List<LootPool> pools) { this.paramSet = paramSet; this.pools = List.copyOf(pools); }
    public LootTable() { this(EMPTY.paramSet, List.of()); }
    public ResourceLocation getParamSet() { return paramSet; }
    public List<LootPool> pools() { return pools; }

    /** rolls as a range (a constant has min == max). */
    public record LootPool(float minRolls, float maxRolls, List<Entry> entries) {}
    /** An entry's type, its name (item, tag or table id) when it has one, its weight and, for composite entries, its children. */
    public record Entry(ResourceLocation type, Optional<ResourceLocation> name, int weight, List<Entry> children) {}

    public static LootTable fromJson(JsonObject j) {
        List<LootPool> pools = new ArrayList<>();
        if (j.has("pools")) for (JsonElement p : j.getAsJsonArray("pools")) {
            JsonObject o = p.getAsJsonObject(); JsonElement rolls = o.get("rolls");
            float min, max;
            if (rolls.isJsonObject()) { JsonObject r = rolls.getAsJsonObject(); if (r.has("value")) min = max = r.get("value").getAsFloat(); else { min = r.get("min").getAsFloat(); max = r.get("max").getAsFloat(); } }
            else min = max = rolls.getAsFloat();
            pools.add(new LootPool(min, max, entries(o)));
        }
        return new LootTable(j.has("type") ? ResourceLocation.parse(j.get("type").getAsString()) : ResourceLocation.withDefaultNamespace("generic"), pools);
    }
    private static List<Entry> entries(JsonObject o) {
        List<Entry> out = new ArrayList<>();
        String field = o.has("entries") ? "entries" : "children";
        if (o.has(field)) for (JsonElement e : o.getAsJsonArray(field)) {
            JsonObject x = e.getAsJsonObject();
            out.add(new Entry(ResourceLocation.parse(x.get("type").getAsString()), x.has("name") ? Optional.of(ResourceLocation.parse(x.get("name").getAsString())) : Optional.empty(),
                    x.has("weight") ? x.get("weight").getAsInt() : 1, x.has("children") ? entries(x) : List.of()));
        }
        return List.copyOf(out);
    }
}
