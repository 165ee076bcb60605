// Stand-in for Minecraft 1.20.1's SynchedEntityData: an entity's keyed values, with change notification.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new LinkedHashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) { // defineId
        // The owner is ignored, and ids come from one global counter, whereas Minecraft numbers
        // them per entity class, after its superclasses' ids.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { // define
        if (items.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key);
        items.put(key.m_135015_(), new DataItem<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) items.get(key.m_135015_());
        if (item == null) throw new IllegalStateException("Unknown data " + key + " for " + entity.getClass().getSimpleName());
        return item;
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) { // get
        return item(key).value;
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { // set
        m_276349_(key, value, false);
    }

    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) { // set
        DataItem<T> item = item(key);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
            entity.m_7350_(key);
        }
    }

    public boolean m_135352_() { return dirty; } // isDirty

    public boolean m_135388_() { return items.isEmpty(); } // isEmpty

    /** The values changed since the last call, as a client would receive them. */
    public List<DataValue<?>> m_135378_() { // packDirty
        // Returns an empty list when nothing changed, where Minecraft returns null.
        List<DataValue<?>> out = new ArrayList<>();
        if (dirty) {
            for (DataItem<?> item : items.values()) {
                if (item.dirty) {
                    item.dirty = false;
                    out.add(item.pack());
                }
            }
            dirty = false;
        }
        return out;
    }

    public List<DataValue<?>> m_252804_() { // getNonDefaultValues
        // Empty when every value is at its default, where Minecraft returns null.
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items.values()) if (!Objects.equals(item.value, item.initial)) out.add(item.pack());
        return out;
    }

    @SuppressWarnings("unchecked")
    public void m_135356_(List<DataValue<?>> values) { // assignValues
        for (DataValue<?> v : values) {
            DataItem<Object> item = (DataItem<Object>) items.get(v.id());
            // Equal values notify nothing here and the serializer goes unchecked, while Minecraft
            // checks it and notifies for every known id.
            if (item != null && !Objects.equals(item.value, v.value())) {
                item.value = v.value();
                entity.m_7350_(item.accessor);
            }
        }
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;
        boolean dirty = true;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initial = value;
            this.value = value;
        }

        DataValue<T> pack() { return new DataValue<>(accessor.m_135015_(), accessor.m_135016_(), accessor.m_135016_().m_7020_(value)); }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }
}
