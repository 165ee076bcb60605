// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: the server side of an open container (slots, clicks, carried stack).
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_(); // slots
    @Nullable private final MenuType<?> menuType;
    public final int f_38840_; // containerId
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() { // getType
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) { // stillValid
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    protected Slot m_38897_(Slot slot) { // addSlot
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) { // getSlot
        return f_38839_.get(index);
    }

    public NonNullList<ItemStack> m_38927_() { // getItems
        NonNullList<ItemStack> out = NonNullList.m_122779_();
        for (Slot s : f_38839_) out.add(s.m_7993_());
        return out;
    }

    public abstract boolean m_6875_(Player player); // stillValid

    public abstract ItemStack m_7648_(Player player, int index); // quickMoveStack

    /**
     * Does nothing here. Minecraft's version compares each slot and the carried stack with the
     * last sent copy and sends changes to the viewer.
     */
    public void m_38946_() { // broadcastChanges
    }

    /**
     * Also empty here, whereas Minecraft resends every slot and the carried stack.
     */
    public void m_150429_() { // broadcastFullState
    }

    public void m_6199_(Container container) { // slotsChanged
        m_38946_();
    }

    public ItemStack m_142621_() { return carried; } // getCarried
    public void m_142503_(ItemStack stack) { this.carried = stack; } // setCarried

    public void m_6877_(Player player) { // removed
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    protected void m_150411_(Player player, Container container) { // clearContainer
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8016_(i);
            if (s.m_41619_()) continue;
            if (!player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
        }
    }

    public void m_150399_(int slotId, int button, ClickType type, Player player) { // clicked
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
            return;
        }
        // Only quick moves and plain pickups on real slots are handled. Swap, clone, throw, drag
        // and collect-all clicks, and clicks outside the slots, which Minecraft handles, do
        // nothing here.
        if (type != ClickType.PICKUP || slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack here = slot.m_7993_();
        if (here.m_41619_()) {
            if (!carried.m_41619_()) carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2;
                carried = slot.m_150647_(n, Integer.MAX_VALUE, player);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(here, carried)) carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
                else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack old = here;
                    slot.m_5852_(carried);
                    carried = old;
                }
            } else if (ItemStack.m_150942_(here, carried)) {
                ItemStack taken = slot.m_150647_(here.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                carried.m_41769_(taken.m_41613_());
            }
        }
        slot.m_6654_();
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) { // moveItemStackTo
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int max = slot.m_5866_(here);
                    int total = here.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        here.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (here.m_41613_() < max) {
                        stack.m_41774_(max - here.m_41613_());
                        here.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int max = slot.m_5866_(stack);
                    slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
