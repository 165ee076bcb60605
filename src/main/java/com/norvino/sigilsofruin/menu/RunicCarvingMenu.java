/*
 * Runs a carving table menu with five input slots, one output slot and the player's 36 inventory
 * slots. Any change to the inputs calls m_6199_, which on the server looks up a matching
 * RunicCarvingRecipe, keeps it in current and puts its assembled item in the output. Taking the
 * output spends inputs according to current, plays a sound and fires a criterion, while
 * shift-clicks route stacks between the player inventory and the table.
 */
package com.norvino.sigilsofruin.menu;

import com.norvino.sigilsofruin.recipe.RunicCarvingRecipe;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.registry.ModMenus;
import com.norvino.sigilsofruin.registry.ModRecipes;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Container logic for the carving table: a sigil shard slot, four ingredient
 * slots and one result slot.
 */
public class RunicCarvingMenu extends AbstractContainerMenu {
    public static final int RESULT_SLOT = 5;

    private final ContainerLevelAccess access;
    private final Level level;
    /**
     * The override makes every edit to the inputs, including those made by consumeInputs, run a
     * recipe recheck through m_6199_.
     */
    private final Container inputs = new SimpleContainer(5) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            RunicCarvingMenu.this.m_6199_(this);
        }
    };
    private final ResultContainer result = new ResultContainer();
    /**
     * Recipe matched at the last recheck; null when nothing matched or when the lookup was skipped
     * for this level.
     */
    private RunicCarvingRecipe current;

    public RunicCarvingMenu(int id, Inventory inv) {
        this(id, inv, ContainerLevelAccess.f_39287_);
    }

    public RunicCarvingMenu(int id, Inventory inv, ContainerLevelAccess access) {
        super(ModMenus.RUNIC_CARVING.get(), id);
        this.access = access;
        this.level = inv.f_35978_.m_9236_();
        m_38897_(new Slot(inputs, 0, 26, 35));                  // A (left)
        m_38897_(new Slot(inputs, 1, 62, 17));                  // B (top)
        m_38897_(new Slot(inputs, 2, 62, 35));                  // C (centre)
        m_38897_(new Slot(inputs, 3, 62, 53));                  // D (bottom)
        m_38897_(new Slot(inputs, 4, 44, 35));
        // Menu slot 5; m_5857_ returning false means no stack can be placed into it directly.
        m_38897_(new Slot(result, 0, 134, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // Inputs are spent first, and that re-runs the recipe check, which may refill or
                // clear the output.
                consumeInputs();
                stack.m_41678_(player.m_9236_(), player, stack.m_41613_());
                access.m_39292_((lvl, pos) -> lvl.m_5594_(null, pos, ModSounds.RUNIC_CARVE.get(),
                        SoundSource.BLOCKS, 1.0f, 1.0f));
                if (player instanceof ServerPlayer sp) {
                    ModCriteria.DISASTER.trigger(sp, "carved", null);
                }
                super.m_142406_(player, stack);
            }
        });

        // Menu slots 6 to 32 map to inventory indices 9 to 35; for row 1, col 2 the index is 2 + 9
        // + 9 = 20, drawn at x 44, y 102.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        // Hotbar indices 0 to 8 become menu slots 33 to 41, so the range 6 to 42 used below spans
        // the whole player inventory.
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        // The lookup runs only when level.f_46443_ is false, so current stays null otherwise.
        if (level.f_46443_) return;
        Optional<RunicCarvingRecipe> recipe = level.m_7465_()
                .m_44015_(ModRecipes.RUNIC_CARVING.get(), inputs, level);
        current = recipe.orElse(null);
        // The output is the assembled stack, or an empty stack when nothing matches, so a stale
        // result never outlives an input change.
        result.m_6836_(0, recipe.map(r -> r.m_5874_(inputs, level.m_9598_())).orElse(ItemStack.f_41583_));
        m_38946_();
    }

    private void consumeInputs() {
        if (current == null) return;
        // consumption gives counts indexed like the input slots; null means nothing is spent, not
        // even the shard.
        int[] take = current.consumption(inputs);
        if (take == null) return;
        inputs.m_8020_(RunicCarvingRecipe.SHARD_SLOT).m_41774_(current.shardCount());
        for (int i = 1; i <= RunicCarvingRecipe.CORE_SLOTS; i++) {
            ItemStack s = inputs.m_8020_(i);
            // A slot is skipped when it is empty or its count is zero.
            if (!s.m_41619_() && take[i] > 0) {
                // consuming an item leaves its crafting remainder behind
                ItemStack remainder = s.getCraftingRemainingItem();
                s.m_41774_(take[i]);
                // Example: one item with a remainder and a take of 1 leaves the slot empty, so the
                // remainder is put in its place.
                if (s.m_41619_() && !remainder.m_41619_()) inputs.m_6836_(i, remainder);
            }
        }
        // Fires the inputs' change hook, recomputing current and the output from what is left.
        inputs.m_6596_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack moved = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            moved = stack.m_41777_();
            if (index == RESULT_SLOT) {
                if (!this.m_38903_(stack, 6, 42, true)) return ItemStack.f_41583_;
                slot.m_40234_(stack, moved);
            } else if (index < RESULT_SLOT) {
                if (!this.m_38903_(stack, 6, 42, false)) return ItemStack.f_41583_;
            } else if (stack.m_150930_(ModItems.SIGIL_SHARD.get())) {
                if (!this.m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
            } else if (!this.m_38903_(stack, 1, 5, false)) {
                return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
            else slot.m_6654_();
            // Returning empty when nothing moved stops the shift-click from being repeated.
            if (stack.m_41613_() == moved.m_41613_()) return ItemStack.f_41583_;
            // Shift-clicking the output goes through m_142406_, so it spends inputs just like
            // taking it by hand.
            slot.m_142406_(player, stack);
        }
        return moved;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Inputs go back to the player when the menu closes; the output is not returned, as it is
        // only derived from the inputs.
        this.access.m_39292_((lvl, pos) -> this.m_150411_(player, inputs));
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays usable only while access still refers to the carving table block.
        return m_38889_(access, player, ModBlocks.RUNIC_CARVING_TABLE.get());
    }
}
