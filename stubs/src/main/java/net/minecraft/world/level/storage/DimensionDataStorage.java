// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored = new HashMap<>();
    private final HolderLookup.Provider registries;
    public DimensionDataStorage(HolderLookup.Provider registries) { this.registries = registries; }
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        // Nothing fills stored, so this returns only cached data, unlike the game, which loads the
        // name's file from the world's data folder.
        if (data == null && stored.containsKey(name)) { data = factory.deserializer().apply(stored.get(name), registries); cache.put(name, data); }
        return (T) data;
    }
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) { data = factory.constructor().get(); cache.put(name, data); }
        return data;
    }
    public void set(String name, SavedData data) { cache.put(name, data); }
}
