// Stand-in for Minecraft 1.20.1's player Inventory: 36 main slots (0-8 hotbar), 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int f_150066_ = 9; // SELECTION_SIZE
    public static final int f_150068_ = 40; // SLOT_OFFHAND

    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_); // armor (feet, legs, chest, head)
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_); // offhand
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_; // selected
    public final Player f_35978_; // player
    private int lastSignature;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() { // getSelected
        return m_36045_(f_35977_) ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public static int m_150074_() { // getSelectionSize
        return 9;
    }

    public static boolean m_36045_(int slot) { // isHotbarSlot
        return slot >= 0 && slot < 9;
    }

    public ItemStack m_36052_(int armorSlot) { // getArmor
        return f_35975_.get(armorSlot);
    }

    public int m_36062_() { // getFreeSlot
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    public int m_36030_(ItemStack stack) { // findSlotMatchingItem
        for (int i = 0; i < f_35974_.size(); i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(stack, s)) return i;
        }
        return -1;
    }

    private int stackableSlot(ItemStack stack) {
        if (canStack(m_8020_(f_35977_), stack)) return f_35977_;
        if (canStack(m_8020_(f_150068_), stack)) return f_150068_;
        for (int i = 0; i < f_35974_.size(); i++) if (canStack(f_35974_.get(i), stack)) return i;
        return -1;
    }

    private boolean canStack(ItemStack here, ItemStack stack) {
        return !here.m_41619_() && ItemStack.m_150942_(here, stack) && here.m_41753_()
                && here.m_41613_() < Math.min(here.m_41741_(), m_6893_());
    }

    public boolean m_36054_(ItemStack stack) { // add
        return m_36040_(-1, stack);
    }

    /**
     * Creative players get no special case here. Minecraft's add empties the stack and reports
     * success for a creative player even when nothing fit.
     */
    public boolean m_36040_(int slot, ItemStack stack) { // add
        if (stack.m_41619_()) return false;
        if (stack.m_41768_()) {
            if (slot == -1) slot = m_36062_();
            if (slot < 0) return false;
            f_35974_.set(slot, stack.m_41777_());
            stack.m_41764_(0);
            return true;
        }
        int before;
        do {
            before = stack.m_41613_();
            int target = slot == -1 ? stackableSlot(stack) : slot;
            if (target == -1) target = m_36062_();
            if (target == -1) break;
            ItemStack here = m_8020_(target);
            if (here.m_41619_()) {
                int n = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), m_6893_()));
                m_6836_(target, stack.m_41620_(n));
            } else {
                int n = Math.min(stack.m_41613_(), Math.min(here.m_41741_(), m_6893_()) - here.m_41613_());
                if (n <= 0) break;
                here.m_41769_(n);
                stack.m_41774_(n);
            }
        } while (!stack.m_41619_() && stack.m_41613_() < before && slot == -1);
        return stack.m_41613_() < before || stack.m_41619_();
    }

    public void m_150079_(ItemStack stack) { // placeItemBackInInventory
        // When add stores only part of the stack it returns true, so the leftover stays in stack
        // and is not dropped. Minecraft's method drops any remainder.
        if (!m_36054_(stack) && !stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }

    public boolean m_36063_(ItemStack stack) { // contains
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
            }
        }
        return false;
    }

    public int m_18947_(Item item) { // countItem
        int n = 0;
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    public void m_36022_(ItemStack stack) { // removeItem
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.f_41583_);
                    return;
                }
            }
        }
    }

    public void m_36068_() { // tick
        int signature = 1;
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) signature = 31 * signature + (s.m_41619_() ? 0 : System.identityHashCode(s.m_41720_()) * 65 + s.m_41613_());
        }
        // Minecraft's Inventory.tick fires no advancement trigger; there the trigger comes from
        // the server player's container listener. Here it fires when a hash of items and counts
        // changes.
        if (signature != lastSignature) {
            lastSignature = signature;
            if (f_35978_ instanceof net.minecraft.server.level.ServerPlayer sp) {
                net.minecraft.advancements.CriteriaTriggers.f_10570_.m_43149_(sp, this);
            }
        }
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                // Only the selected main slot is flagged as selected here. Minecraft passes
                // selected == i for every compartment, so armour or offhand slots with that index
                // are flagged as well.
                if (!s.m_41619_()) s.m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i && list == f_35974_);
            }
        }
    }

    public void m_36071_() { // dropAll
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.m_41619_()) {
                    f_35978_.m_36176_(s, true);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    // Index mapping: 0-35 main, 36-39 armour, 40 offhand.
    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < 36) return f_35974_;
        return slot < 40 ? f_35975_ : f_35976_;
    }

    private static int localIndex(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override public int m_6643_() { return 41; }

    @Override
    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot > 40) return ItemStack.f_41583_;
        return listFor(slot).get(localIndex(slot));
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_()) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(amount);
        if (s.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return out;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        if (slot >= 0 && slot <= 40) listFor(slot).set(localIndex(slot), ItemStack.f_41583_);
        return s;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot <= 40) listFor(slot).set(localIndex(slot), stack);
    }

    /**
     * Empty here, while Minecraft's setChanged increments a change counter.
     */
    @Override public void m_6596_() { }

    @Override
    public boolean m_6542_(Player player) {
        // Only the owning player passes here. Minecraft accepts any player within 8 blocks (64
        // squared distance) while the owner is not removed.
        return f_35978_ == player;
    }

    @Override
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> m_36056_();
            case OFFHAND -> f_35976_.get(0);
            default -> f_35975_.get(slot.m_20749_());
        };
    }

    public ListTag m_36026_(ListTag out) { // save
        for (int i = 0; i < 41; i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128344_("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            s.m_41739_(t);
            out.add(t);
        }
        return out;
    }

    public void m_36035_(ListTag in) { // load
        m_6211_();
        for (int i = 0; i < in.size(); i++) {
            CompoundTag t = in.m_128728_(i);
            int slot = t.m_128445_("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) continue;
            if (slot < 36) f_35974_.set(slot, s);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, s);
            else if (slot == 150) f_35976_.set(0, s);
        }
    }
}
