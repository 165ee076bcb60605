// Stand-in for Minecraft 1.20.1's ChestBlockEntity: a chest's stored stacks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    public NonNullList<ItemStack> items() {
        return items;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // This stub reads only Items; Minecraft's chest reads lock, custom name and loot table,
        // skipping Items when a loot table is set.
        items.clear();
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            int slot = t.m_128445_("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.m_41712_(t));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128344_("Slot", (byte) i);
            items.get(i).m_41739_(t);
            list.add(t);
        }
        tag.m_128365_("Items", list);
    }
}
