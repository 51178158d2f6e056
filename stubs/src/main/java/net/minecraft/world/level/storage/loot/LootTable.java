// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A loot table as its file gives it: the kind of table ("type") and its pools' rolls and entries; rolling makes item entries with set_count (conditions, other functions and composite entries are not modelled). */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(ResourceLocation.withDefaultNamespace("empty"), List.of());
    private final ResourceLocation paramSet; private final List<LootPool> pools;
    public LootTable(ResourceLocation paramSet, List<LootPool> pools) { this.paramSet = paramSet; this.pools = List.copyOf(pools); }
    public LootTable() { this(EMPTY.paramSet, List.of()); }
    public List<LootPool> pools() { return pools; }

    /** rolls as a range (a constant has min == max). */
    public record LootPool(float minRolls, float maxRolls, List<Entry> entries) {
        void addRandomItems(List<ItemStack> out, RandomSource random) {
            int total = entries.stream().mapToInt(Entry::weight).sum();
            for (int roll = count(minRolls, maxRolls, random); roll > 0 && total > 0; roll--) {
                if (entries.size() == 1) { entries.get(0).create(out, random); continue; }
                int pick = random.nextInt(total);
                for (Entry e : entries) if ((pick -= e.weight()) < 0) { e.create(out, random); break; }
            }
        }
    }
    /** An entry's type, its name (item, tag or table id) when it has one, its weight, for composite entries its children, and the count an unconditional set_count gives it (null when none). */
    public record Entry(ResourceLocation type, Optional<ResourceLocation> name, int weight, List<Entry> children, float[] setCount) {
        public Entry(ResourceLocation type, Optional<ResourceLocation> name, int weight, List<Entry> children) { this(type, name, weight, children, null); }
        void create(List<ItemStack> out, RandomSource random) {
            if (!type.toString().equals("minecraft:item") || name.isEmpty()) return;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(name.get()));
            if (setCount != null) stack.setCount(count(setCount[0], setCount[1], random));
            // split into stacks no larger than the item's stack size, as the game's stack splitter does
            while (stack.getCount() > stack.getMaxStackSize()) out.add(stack.split(stack.getMaxStackSize()));
            if (!stack.isEmpty()) out.add(stack);
        }
    }
    /** A number provider's int: a constant rounds, a uniform draws between its rounded bounds inclusive. */
    static int count(float min, float max, RandomSource random) { return min == max ? Math.round(min) : Mth.nextInt(random, Math.round(min), Math.round(max)); }

    public List<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) pool.addRandomItems(out, random);
        return out;
    }
    public List<ItemStack> getRandomItems(LootParams params, long seed) { return getRandomItems(params, seed == 0L ? RandomSource.create() : RandomSource.create(seed)); }

    /** Rolls the table with the seed (0: unseeded) and spreads the stacks over the container's empty slots in random order, splitting some stacks to use free slots. */
    public void fill(Container container, LootParams params, long seed) {
        RandomSource random = seed == 0L ? RandomSource.create() : RandomSource.create(seed);
        List<ItemStack> stacks = getRandomItems(params, random);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) slots.add(i);
        shuffle(slots, random);
        shuffleAndSplitItems(stacks, slots.size(), random);
        for (ItemStack stack : stacks) {
            if (slots.isEmpty()) return; // over-filled: the rest is lost, as in the game
            container.setItem(slots.remove(slots.size() - 1), stack.isEmpty() ? ItemStack.EMPTY : stack);
        }
    }
    private static void shuffleAndSplitItems(List<ItemStack> stacks, int emptySlots, RandomSource random) {
        List<ItemStack> splittable = new ArrayList<>();
        stacks.removeIf(s -> s.isEmpty() || (s.getCount() > 1 && splittable.add(s)));
        while (emptySlots - stacks.size() - splittable.size() > 0 && !splittable.isEmpty()) {
            ItemStack whole = splittable.remove(Mth.nextInt(random, 0, splittable.size() - 1));
            ItemStack part = whole.split(Mth.nextInt(random, 1, whole.getCount() / 2));
            (whole.getCount() > 1 && random.nextBoolean() ? splittable : stacks).add(whole);
            (part.getCount() > 1 && random.nextBoolean() ? splittable : stacks).add(part);
        }
        stacks.addAll(splittable);
        shuffle(stacks, random);
    }
    private static <T> void shuffle(List<T> list, RandomSource random) {
        for (int i = list.size(); i > 1; i--) { int j = random.nextInt(i); list.set(i - 1, list.set(j, list.get(i - 1))); }
    }

    public static LootTable fromJson(JsonObject j) {
        List<LootPool> pools = new ArrayList<>();
        if (j.has("pools")) for (JsonElement p : j.getAsJsonArray("pools")) {
            JsonObject o = p.getAsJsonObject(); float[] rolls = range(o.get("rolls"));
            pools.add(new LootPool(rolls[0], rolls[1], entries(o)));
        }
        return new LootTable(j.has("type") ? ResourceLocation.parse(j.get("type").getAsString()) : ResourceLocation.withDefaultNamespace("generic"), pools);
    }
    /** A constant or uniform number provider as {min, max}. */
    private static float[] range(JsonElement n) {
        if (!n.isJsonObject()) return new float[]{n.getAsFloat(), n.getAsFloat()};
        JsonObject r = n.getAsJsonObject();
        return r.has("value") ? new float[]{r.get("value").getAsFloat(), r.get("value").getAsFloat()} : new float[]{r.get("min").getAsFloat(), r.get("max").getAsFloat()};
    }
    private static List<Entry> entries(JsonObject o) {
        List<Entry> out = new ArrayList<>();
        String field = o.has("entries") ? "entries" : "children";
        if (o.has(field)) for (JsonElement e : o.getAsJsonArray(field)) {
            JsonObject x = e.getAsJsonObject();
            float[] setCount = null;
            if (x.has("functions")) for (JsonElement f : x.getAsJsonArray("functions"))
                if (f.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count") && !f.getAsJsonObject().has("conditions")) setCount = range(f.getAsJsonObject().get("count"));
            out.add(new Entry(ResourceLocation.parse(x.get("type").getAsString()), x.has("name") ? Optional.of(ResourceLocation.parse(x.get("name").getAsString())) : Optional.empty(),
                    x.has("weight") ? x.get("weight").getAsInt() : 1, x.has("children") ? entries(x) : List.of(), setCount));
        }
        return List.copyOf(out);
    }
}
