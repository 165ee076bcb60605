// Stand-in for Minecraft 1.20.1's AttributeInstance: one attribute's base value and modifiers on an entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeInstance {
    private final Attribute attribute;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new LinkedHashSet<>();
    private double baseValue;
    private double cached;
    private boolean dirty = true;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() { return attribute; } // getAttribute
    public double m_22115_() { return baseValue; } // getBaseValue

    public void m_22100_(double value) { // setBaseValue
        if (value != baseValue) {
            baseValue = value;
            setDirty();
        }
    }

    private void setDirty() {
        dirty = true;
        onDirty.accept(this);
    }

    /**
     * Gives a live read-only view that follows later adds and removes, while Minecraft's
     * getModifiers returns a fresh immutable copy.
     */
    public Collection<AttributeModifier> m_22122_() { return Collections.unmodifiableCollection(modifiers.values()); } // getModifiers
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); } // getModifier
    public boolean m_22109_(AttributeModifier m) { return modifiers.containsKey(m.m_22209_()); } // hasModifier

    private void add(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.m_22209_(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        setDirty();
    }

    public void m_22118_(AttributeModifier m) { add(m); } // addTransientModifier
    public void m_22125_(AttributeModifier m) { add(m); permanent.add(m.m_22209_()); } // addPermanentModifier

    public void m_22130_(AttributeModifier m) { m_22120_(m.m_22209_()); } // removeModifier

    public void m_22120_(UUID id) { // removeModifier
        if (modifiers.remove(id) != null) {
            permanent.remove(id);
            setDirty();
        }
    }

    public boolean m_22127_(UUID id) { // removePermanentModifier
        if (!permanent.contains(id)) return false;
        m_22120_(id);
        return true;
    }

    /**
     * Calls setDirty, and with it the onDirty callback, even when there are no modifiers.
     * Minecraft removes modifiers one by one, notifying once per modifier and not at all when
     * there are none.
     */
    public void m_22132_() { // removeModifiers
        modifiers.clear();
        permanent.clear();
        setDirty();
    }

    public double m_22135_() { // getValue
        if (dirty) {
            double sum = baseValue;
            for (AttributeModifier m : modifiers.values())
                if (m.m_22217_() == AttributeModifier.Operation.ADDITION) sum += m.m_22218_();
            double value = sum;
            for (AttributeModifier m : modifiers.values())
                if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += sum * m.m_22218_();
            for (AttributeModifier m : modifiers.values())
                if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
            cached = attribute.m_6740_(value);
            dirty = false;
        }
        return cached;
    }

    public void m_22102_(AttributeInstance other) { // replaceFrom
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanent.clear();
        permanent.addAll(other.permanent);
        setDirty();
    }

    public CompoundTag m_22136_() { // save
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(Attributes.idOf(attribute)));
        tag.m_128347_("Base", baseValue);
        ListTag list = new ListTag();
        for (UUID id : permanent) list.add(modifiers.get(id).m_22219_());
        if (!list.isEmpty()) tag.m_128365_("Modifiers", list);
        return tag;
    }

    public void m_22113_(CompoundTag tag) { // load
        baseValue = tag.m_128459_("Base");
        // Minecraft skips modifier entries that fail to load, while here an entry with an
        // out-of-range Operation throws out of this method.
        if (tag.m_128441_("Modifiers")) {
            ListTag list = tag.m_128437_("Modifiers", 10);
            for (int i = 0; i < list.size(); i++) {
                AttributeModifier m = AttributeModifier.m_22212_(list.m_128728_(i));
                modifiers.put(m.m_22209_(), m);
                permanent.add(m.m_22209_());
            }
        }
        setDirty();
    }
}
