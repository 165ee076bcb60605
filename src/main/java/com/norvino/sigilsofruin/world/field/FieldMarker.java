package com.norvino.sigilsofruin.world.field;

import com.norvino.sigilsofruin.SigilsOfRuin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Tiny per-chunk marker recording which deformation fields have already rewritten this chunk.
 *  Lives in the chunk's NBT capabilities, so it survives reloads and keeps registrations of the
 *  same shape (e.g. after a world reload) from applying twice. One entry per field ever touching
 *  the chunk. */
public final class FieldMarker implements ICapabilitySerializable<CompoundTag> {
    public static final ResourceLocation KEY = SigilsOfRuin.id("deformation_fields");

    public static final Capability<FieldMarker> CAPABILITY =
            CapabilityManager.get(new CapabilityToken<>() {});

    private final Set<UUID> applied = new HashSet<>();
    private final LazyOptional<FieldMarker> self = LazyOptional.of(() -> this);

    public boolean has(UUID field) {
        return applied.contains(field);
    }

    public void add(UUID field) {
        applied.add(field);
    }

    public Set<UUID> applied() {
        return applied;
    }

    @Nullable
    public static FieldMarker of(LevelChunk chunk) {
        return chunk.getCapability(CAPABILITY).resolve().orElse(null);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return cap == CAPABILITY ? self.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        if (!applied.isEmpty()) {
            ListTag list = new ListTag();
            for (UUID id : applied) list.add(NbtUtils.m_129226_(id));
            tag.m_128365_("Applied", list);
        }
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        applied.clear();
        ListTag list = tag.m_128437_("Applied", net.minecraft.nbt.Tag.TAG_INT_ARRAY);
        for (int i = 0; i < list.size(); i++) {
            // Skip entries that are not 4-int UUID arrays.
            if (list.get(i) instanceof IntArrayTag t && t.size() == 4) {
                applied.add(NbtUtils.m_129233_(t));
            }
        }
    }
}
