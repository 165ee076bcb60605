// Stand-in for Minecraft 1.20.1's AttributeMap: the attribute instances of one living entity.
package net.minecraft.world.entity.ai.attributes;

import com.google.common.collect.Multimap;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final Set<AttributeInstance> dirty = new LinkedHashSet<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** The instance for the attribute; one is created on first use with the supplier's or the attribute's default. */
    public AttributeInstance m_22146_(Attribute attribute) { // getInstance
        // Minecraft gives null for an attribute the supplier lacks instead of creating an
        // instance.
        return instances.computeIfAbsent(attribute, a -> {
            // Any change marks the instance dirty here, where Minecraft adds only instances whose
            // attribute is client-syncable.
            AttributeInstance inst = new AttributeInstance(a, dirty::add);
            inst.m_22100_(supplier.m_22245_(a) ? supplier.m_22253_(a) : a.m_22082_());
            return inst;
        });
    }

    public boolean m_22171_(Attribute attribute) { return instances.containsKey(attribute) || supplier.m_22245_(attribute); } // hasAttribute
    /**
     * Minecraft reads an attribute with no instance from the supplier, which throws if the
     * supplier lacks it.
     */
    public double m_22181_(Attribute attribute) { return m_22146_(attribute).m_22135_(); } // getValue
    public double m_22185_(Attribute attribute) { return m_22146_(attribute).m_22115_(); } // getBaseValue

    public double m_22173_(Attribute attribute, UUID id) { // getModifierValue
        AttributeModifier m = m_22146_(attribute).m_22111_(id);
        return m == null ? 0 : m.m_22218_();
    }

    public Set<AttributeInstance> m_22145_() { return dirty; } // getDirtyAttributes
    public Collection<AttributeInstance> instances() { return instances.values(); }

    public void m_22161_(Multimap<Attribute, AttributeModifier> modifiers) { // removeAttributeModifiers
        modifiers.forEach((a, m) -> m_22146_(a).m_22130_(m));
    }

    public void m_22178_(Multimap<Attribute, AttributeModifier> modifiers) { // addTransientAttributeModifiers
        modifiers.forEach((a, m) -> {
            AttributeInstance inst = m_22146_(a);
            inst.m_22130_(m);
            inst.m_22118_(m);
        });
    }

    public ListTag m_22180_() { // save
        ListTag list = new ListTag();
        for (AttributeInstance inst : instances.values()) list.add(inst.m_22136_());
        return list;
    }

    public void m_22168_(ListTag list) { // load
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            Attribute a = Attributes.byId(new ResourceLocation(tag.m_128461_("Name")));
            if (a != null) m_22146_(a).m_22113_(tag);
        }
    }
}
