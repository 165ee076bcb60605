/*
 * Drives mod items through TestServer's one shared player and level and checks what they do:
 * hazmat armour scaling down radiation exposure, a bitter water block filling a bottle that then
 * sickens the drinker, and the titan spyglass staying in use. All three tests change the same
 * player, so the teardown runs after each of them. The first two tests move the player to their
 * own x coordinate before they place a zone or a block there.
 */
package com.norvino.sigilsofruin.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.Radiation;
import com.norvino.sigilsofruin.disaster.RadiationZone;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModItemsUseTest {

    /**
     * Runs after every test, because all of them share one player. EquipmentSlot.values() includes
     * both hands, so a held bottle or spyglass is covered too.
     */
    @AfterEach
    void undress() {
        ServerPlayer player = TestServer.player();
        for (EquipmentSlot slot : EquipmentSlot.values()) player.m_8061_(slot, ItemStack.f_41583_);
    }

    @Test
    void eachHazmatPieceBlocksAQuarterAndAFullSetAll() {
        ServerPlayer player = TestServer.player();
        ServerLevel level = TestServer.level();
        player.m_6034_(500.5, 64, 0.5);
        DisasterManager manager = DisasterManager.get(level);
        // The zone is centred on the block the player stands in, so the bare exposure checked next
        // must be positive.
        manager.addRadiationZone(new RadiationZone(new BlockPos(500, 64, 0), 30f, level.m_46467_(), 20 * 600, 1f));
        float bare = Radiation.exposure(manager, player);
        assertTrue(bare > 0f);

        // With only helmet and boots on, exposure must be half the bare value within 1e-4, which
        // is a quarter per piece: a bare 0.8 must become 0.4.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.HAZMAT_HELMET.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.HAZMAT_BOOTS.get()));
        assertEquals(bare * 0.5f, Radiation.exposure(manager, player), 1e-4f);

        // Chest and legs complete the set, and the full set must give exactly 0, compared with no
        // tolerance.
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.HAZMAT_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.HAZMAT_LEGGINGS.get()));
        assertEquals(0f, Radiation.exposure(manager, player));
        // Removes the zone through the mod's command so later tests on this level are not inside
        // it.
        TestServer.command("disaster radiation clear");
    }

    @Test
    void bitterWaterFillsABottleThatMakesTheDrinkerSick() {
        ServerPlayer player = TestServer.player();
        ServerLevel level = TestServer.level();
        BlockPos water = new BlockPos(600, 63, 0);
        // The bitter water block sits one below the player's feet, which are at y 64.
        level.m_7731_(water, ModBlocks.BITTER_WATER.get().m_49966_(), 3);
        player.m_6034_(600.5, 64, 0.5);
        player.m_146926_(90f); // looking down at the water
        // The item put in hand here is the one the last assertion expects back once the bottle has
        // been drunk.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42590_));
        player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        // The first use must turn the held stack into the bitter water bottle; the message prints
        // the stack if it does not.
        assertTrue(player.m_21205_().m_150930_(ModItems.BITTER_WATER_BOTTLE.get()), "filled: " + player.m_21205_());

        // A second use starts drinking, and the 40 ticks let it finish, so these assertions need
        // the drink to take no longer than 40 ticks.
        player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        TestServer.tick(40);
        assertNotNull(player.m_21124_(MobEffects.f_19604_), "drinking gives nausea");
        assertTrue(player.m_21205_().m_150930_(Items.f_42590_), "the bottle is left: " + player.m_21205_());
    }

    @Test
    void theTitanSpyglassIsHeldInUse() {
        ServerPlayer player = TestServer.player();
        // Uses the spyglass once; the assertion after 20 ticks needs that use to still be going.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TITAN_SPYGLASS.get()));
        player.f_8941_.m_6261_(player, TestServer.level(), player.m_21205_(), InteractionHand.MAIN_HAND);
        TestServer.tick(20);
        assertTrue(player.m_6117_() && player.m_21211_().m_150930_(ModItems.TITAN_SPYGLASS.get()));
        player.m_5810_();
    }
}
