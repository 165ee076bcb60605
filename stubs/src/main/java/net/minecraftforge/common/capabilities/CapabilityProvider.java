// Stand-in for Forge 47's CapabilityProvider: base for objects (chunks, entities...) carrying attached capabilities.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B extends ICapabilityProvider> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private boolean gathered;

    protected CapabilityProvider(Class<B> baseClass) {
        this.baseClass = baseClass;
    }

    // Posts AttachCapabilitiesEvent once and keeps what the listeners attached.
    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        if (gathered) return;
        gathered = true;
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        caps.putAll(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        gatherCapabilities();
        for (ICapabilityProvider p : caps.values()) {
            LazyOptional<T> r = p.getCapability(cap, side);
            if (r.isPresent()) return r;
        }
        return LazyOptional.empty();
    }

    @SuppressWarnings("unchecked")
    protected final @Nullable CompoundTag serializeCaps() {
        gatherCapabilities();
        CompoundTag tag = new CompoundTag();
        caps.forEach((key, p) -> {
            if (p instanceof INBTSerializable<?> s) tag.m_128365_(key.toString(), ((INBTSerializable<Tag>) s).serializeNBT());
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    protected final void deserializeCaps(CompoundTag tag) {
        gatherCapabilities();
        caps.forEach((key, p) -> {
            String k = key.toString();
            if (p instanceof INBTSerializable<?> s && tag.m_128441_(k)) ((INBTSerializable<Tag>) s).deserializeNBT(tag.m_128423_(k));
        });
    }

    /**
     * Empty here; Forge marks the provider invalid and invalidates every attached capability.
     */
    protected void invalidateCaps() {
    }
}
