// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();
    private final SyncedDataHolder entity;
    private final DataItem<?>[] itemsById;
    private boolean isDirty;

    private SynchedEntityData(SyncedDataHolder entity, DataItem<?>[] items) { this.entity = entity; this.itemsById = items; }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ID_POOL) {
            // Sets no upper limit on ids here, while Minecraft throws once an id passes 254.
            int id = count(clazz);
            ID_POOL.put(clazz, id + 1);
            return serializer.createAccessor(id);
        }
    }

    private static int count(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) if (ID_POOL.containsKey(c)) return ID_POOL.get(c);
        return 0;
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> key) { return (DataItem<T>) itemsById[key.id()]; }
    public <T> T get(EntityDataAccessor<T> key) { return getItem(key).value; }
    public <T> void set(EntityDataAccessor<T> key, T value) { set(key, value, false); }
    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = getItem(key);
        if (force || !java.util.Objects.equals(value, item.value)) { item.value = value; item.dirty = true; isDirty = true; entity.onSyncedDataUpdated(key); }
    }
    public List<DataValue<?>> packDirty() {
        if (!isDirty) return null;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> i : itemsById) if (i.dirty) { i.dirty = false; out.add(i.value()); }
        isDirty = false;
        return out;
    }
    /** What the add-entity message carries: every value set away from its default, or null when none is. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> i : itemsById) if (!java.util.Objects.equals(i.initialValue, i.value)) out.add(i.value());
        return out.isEmpty() ? null : out;
    }
    @SuppressWarnings("unchecked")
    public void assignValues(List<DataValue<?>> values) {
        // Assigns without checking the serializer. Minecraft throws IllegalStateException when a
        // value's serializer differs from the accessor's.
        for (DataValue<?> v : values) { DataItem<Object> i = (DataItem<Object>) itemsById[v.id()]; i.value = v.value(); entity.onSyncedDataUpdated(i.accessor); }
        entity.onSyncedDataUpdated(values);
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initialValue;
        T value;
        boolean dirty;
        public DataItem(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.initialValue = value; this.value = value; }
        public DataValue<T> value() { return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value)); }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final DataItem<?>[] itemsById;
        public Builder(SyncedDataHolder entity) { this.entity = entity; int n; synchronized (ID_POOL) { n = count(entity.getClass()); } this.itemsById = new DataItem<?>[n]; }
        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (key.id() >= itemsById.length) throw new IllegalArgumentException("Data value id is too big: " + key.id());
            if (itemsById[key.id()] != null) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            itemsById[key.id()] = new DataItem<>(key, value);
            return this;
        }
        public SynchedEntityData build() {
            for (int i = 0; i < itemsById.length; i++) if (itemsById[i] == null) throw new IllegalStateException("Entity " + entity.getClass() + " has not defined synched data value " + i);
            return new SynchedEntityData(entity, itemsById);
        }
    }
}
