/*
 * Drives the Runic Carving Table's menu the way a player would: using the table empty-handed opens
 * its menu, and items go into slots by carrying a stack and left-clicking. The result slot is read
 * and then taken. The test checks that a wrong fourth ingredient yields nothing and that the right
 * one yields a tornado sigil. Taking the sigil uses up the ingredients and grants an advancement,
 * and closing the menu sends what is left back to the player.
 */
package com.norvino.sigilsofruin.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.menu.RunicCarvingMenu;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;

import net.minecraft.advancements.ServerAdvancements;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RunicCarvingTableTest {

    /** Puts {@code count} of {@code item} into menu slot {@code slot} by clicking it with the stack carried. */
    private static void put(AbstractContainerMenu menu, ServerPlayer player, int slot, Item item, int count) {
        // The carried stack is set and slot is clicked with button 0 and PICKUP, which drops the
        // whole carried stack into an empty slot, as a left-click does.
        menu.m_142503_(new ItemStack(item, count));
        menu.m_150399_(slot, 0, ClickType.PICKUP, player);
    }

    @Test
    void carvingATornadoSigilUsesTheShardsAndCores() {
        ServerPlayer player = TestServer.player();
        // The currently open menu is saved so it can be put back at the end, rather than leaving
        // the carving menu open for later tests.
        AbstractContainerMenu before = player.f_36096_;
        BlockPos table = UtilityBlocksTest.place(ModBlocks.RUNIC_CARVING_TABLE, new BlockPos(700, 63, 0));
        player.m_6034_(700.5, 64, 2.5);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The table is used with an empty hand from 2.5 blocks south, which opens its menu.
        player.f_8941_.m_7179_(player, TestServer.level(), ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(table), Direction.UP, table, false));
        RunicCarvingMenu menu = assertInstanceOf(RunicCarvingMenu.class, player.f_36096_);
        // The menu must still count as valid for the player at this position.
        assertTrue(menu.m_6875_(player));

        put(menu, player, 0, ModItems.SIGIL_SHARD.get(), 5);
        put(menu, player, 1, Items.f_42714_, 1);
        put(menu, player, 2, Items.f_42402_, 2);
        put(menu, player, 3, Items.f_42686_, 1); // a nether star where the bottle belongs
        assertTrue(menu.m_38853_(RunicCarvingMenu.RESULT_SLOT).m_7993_().m_41619_(), "a wrong combination gives nothing");

        // Clicking the slot with nothing carried lifts the star onto the cursor, and clearing the
        // carried stack then discards it.
        menu.m_150399_(3, 0, ClickType.PICKUP, player); // take the star back
        menu.m_142503_(ItemStack.f_41583_);
        put(menu, player, 3, Items.f_42590_, 1);
        assertTrue(menu.m_38853_(RunicCarvingMenu.RESULT_SLOT).m_7993_().m_150930_(ModItems.blockItem(ModBlocks.TORNADO_SIGIL).get()));

        menu.m_150399_(RunicCarvingMenu.RESULT_SLOT, 0, ClickType.PICKUP, player);
        assertTrue(menu.m_142621_().m_150930_(ModItems.blockItem(ModBlocks.TORNADO_SIGIL).get()), "carried: " + menu.m_142621_());
        // The recipe used four shards, leaving one of the five. Slot 2 went from two to one, and
        // slots 1 and 3 from one to none.
        assertEquals(1, menu.m_38853_(0).m_7993_().m_41613_(), "four of five shards used");
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_());
        assertEquals(1, menu.m_38853_(2).m_7993_().m_41613_());
        assertTrue(menu.m_38853_(3).m_7993_().m_41619_());
        // With one shard left the recipe no longer fits, so no second sigil is offered.
        assertTrue(menu.m_38853_(RunicCarvingMenu.RESULT_SLOT).m_7993_().m_41619_(), "nothing more to carve");
        assertTrue(ServerAdvancements.isDone(player, SigilsOfRuin.id("carved_in_stone")));
        menu.m_6877_(player); // closed: what is left goes back to the inventory
        player.f_36096_ = before;
        assertFalse(menu.m_38853_(0).m_6657_());
        // The inventory is cleared so the items returned on close do not carry into other tests.
        player.m_150109_().m_6211_();
    }
}
