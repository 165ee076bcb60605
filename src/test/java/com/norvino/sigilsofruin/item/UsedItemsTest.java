/*
 * Puts further mod items through the shared TestServer player: a cure and a sickness from use,
 * thrown hailstones and their cooldown, the titan's echo striking or repelling a nearby zombie,
 * armour that arcs back or slows, a cloak piglins treat as gold, and sulfur's burn time. The use
 * and zombie helpers hold the common steps: putting a stack in the main hand and using it, and
 * spawning a zombie at height 64. Tests that need space move the player to their own x (1400,
 * 1500, 1600) and place zombies 1 or 3 blocks along +x from it. The teardown resets the shared
 * player after each test.
 */
package com.norvino.sigilsofruin.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.disaster.Radiation;
import com.norvino.sigilsofruin.entity.HailstoneEntity;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UsedItemsTest {

    /**
     * Every test shares one player, so this empties all equipment slots, hands included, resets
     * further player state and ticks once before the next test runs.
     */
    @AfterEach
    void reset() {
        ServerPlayer player = TestServer.player();
        for (EquipmentSlot slot : EquipmentSlot.values()) player.m_8061_(slot, ItemStack.f_41583_);
        player.m_21219_();
        player.m_21153_(player.m_21233_());
        TestServer.tick(1);
    }

    /**
     * Replaces whatever the main hand held. The use acts on the stack now in that hand, so counts
     * read back from the hand afterwards show what the use consumed, as when hailstones go from 3
     * to 2.
     */
    private static void use(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.f_8941_.m_6261_(player, TestServer.level(), player.m_21205_(), InteractionHand.MAIN_HAND);
    }

    /**
     * Spawns the zombie at height 64, the same height the tests give the player.
     */
    private static Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(TestServer.level());
        zombie.m_6034_(x, 64, z);
        TestServer.level().m_7967_(zombie);
        return zombie;
    }

    @Test
    void radAwayCuresSicknessAndLeavesTheBottle() {
        ServerPlayer player = TestServer.player();
        // Sickness for 400 ticks at amplifier 1 is applied first, so the use has something to
        // cure.
        player.m_7292_(new MobEffectInstance(ModEffects.RADIATION_SICKNESS.get(), 400, 1));
        use(player, new ItemStack(ModItems.RAD_AWAY.get()));
        TestServer.tick(40);
        assertNull(player.m_21124_(ModEffects.RADIATION_SICKNESS.get()));
        // Besides curing, the drink must store a deadline under Radiation.RAD_AWAY_UNTIL in the
        // persistent data more than 1000 above what the level's m_46467_() returns. It must also
        // leave the item the bitter water test starts from in hand.
        assertTrue(player.getPersistentData().m_128454_(Radiation.RAD_AWAY_UNTIL) > TestServer.level().m_46467_() + 1000);
        assertTrue(player.m_21205_().m_150930_(Items.f_42590_), "" + player.m_21205_());
    }

    @Test
    void eatingWormwoodMakesTheEaterSick() {
        ServerPlayer player = TestServer.player();
        // A stack of two makes the eaten item visible: after 40 ticks of eating, exactly one must
        // remain.
        use(player, new ItemStack(ModItems.WORMWOOD.get(), 2));
        TestServer.tick(40);
        assertEquals(1, player.m_21205_().m_41613_());
        assertNotNull(player.m_21124_(MobEffects.f_19604_), "nausea");
    }

    @Test
    void aThrownHailstoneFliesAndTheThrowCoolsDown() {
        ServerPlayer player = TestServer.player();
        ServerLevel level = TestServer.level();
        player.m_6034_(1400.5, 64, 0.5);
        // One throw from three must leave 2 in hand and start the item's cooldown.
        use(player, new ItemStack(ModItems.HAILSTONE.get(), 3));
        assertEquals(2, player.m_21205_().m_41613_());
        assertTrue(player.m_36335_().m_41519_(ModItems.HAILSTONE.get()));
        // The second use comes at once, inside the cooldown, so nothing is thrown. The count stays
        // 2, and only one HailstoneEntity lies within 8 of the player's box.
        use(player, player.m_21205_());
        assertEquals(2, player.m_21205_().m_41613_(), "no second throw while cooling down");
        assertEquals(1, level.m_45976_(HailstoneEntity.class, player.m_20191_().m_82400_(8)).size());
        // Seven ticks must end the cooldown, so it lasts at most 7 ticks.
        TestServer.tick(7);
        assertFalse(player.m_36335_().m_41519_(ModItems.HAILSTONE.get()));
    }

    @Test
    void titansEchoStrikesOrRepelsEnemiesThenCoolsDown() {
        ServerPlayer player = TestServer.player();
        player.m_6034_(1500.5, 64, 0.5);
        Zombie zombie = zombie(1503.5, 0.5);
        // The stack attuned with true must strike the zombie 3 blocks along +x: its m_21223_()
        // must drop more than 5 below its m_21233_(). The player must also get static charge, and
        // the item must cool down.
        use(player, TitansEchoItem.attuned(ModItems.TITANS_ECHO.get(), true));
        assertTrue(zombie.m_21223_() < zombie.m_21233_() - 5f, "struck: " + zombie.m_21223_());
        assertNotNull(player.m_21124_(ModEffects.STATIC_CHARGE.get()));
        assertTrue(player.m_36335_().m_41519_(ModItems.TITANS_ECHO.get()));

        // The stack attuned with false is tried during that cooldown and must do nothing, which
        // shows as no regeneration effect.
        use(player, TitansEchoItem.attuned(ModItems.TITANS_ECHO.get(), false));
        assertNull(player.m_21124_(MobEffects.f_19605_), "still cooling down");
        zombie.m_146870_();
        // After 600 ticks the cooldown must be over.
        TestServer.tick(600);
        assertFalse(player.m_36335_().m_41519_(ModItems.TITANS_ECHO.get()));
        Zombie next = zombie(1503.5, 0.5);
        // The hand still holds the stack attuned with false, so this use takes the other branch.
        // It must give regeneration and push the new zombie, 3 blocks along +x, away with an x
        // velocity above 1.
        use(player, player.m_21205_());
        assertNotNull(player.m_21124_(MobEffects.f_19605_), "regeneration");
        assertTrue(next.m_20184_().f_82479_ > 1.0, "pushed away: " + next.m_20184_());
        next.m_146870_();
    }

    @Test
    void stormscaleArcsAtAMeleeAttacker() {
        ServerPlayer player = TestServer.player();
        player.m_6034_(1600.5, 64, 0.5);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.STORMSCALE_HELMET.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.STORMSCALE_CHESTPLATE.get()));
        Zombie zombie = zombie(1601.5, 0.5);
        // With two pieces worn, the zombie that hits the player must lose more than 2.5: at the
        // message's 1.5 per piece that is 3 in all.
        zombie.m_7327_(player);
        assertTrue(zombie.m_21223_() < zombie.m_21233_() - 2.5f, "1.5 per piece: " + zombie.m_21223_());
        assertNotNull(player.m_21124_(ModEffects.STATIC_CHARGE.get()));
        zombie.m_146870_();
    }

    @Test
    void titanstoneSlowsItsWearer() {
        ServerPlayer player = TestServer.player();
        // The attribute is read before any armour goes on. With all four pieces it must equal free
        // times 0.97 to the fourth power, about 0.8853 of free.
        double free = player.m_21133_(Attributes.f_22279_);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.TITANSTONE_HELMET.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.TITANSTONE_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.TITANSTONE_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.TITANSTONE_BOOTS.get()));
        TestServer.tick(10); // the player's chunks load around it, then its equipment is read
        assertEquals(free * Math.pow(0.97, 4), player.m_21133_(Attributes.f_22279_), 1e-9);
    }

    @Test
    void theSolarCloakMakesPiglinsNeutral() {
        ServerPlayer player = TestServer.player();
        // The first check shows the bare player is not counted as wearing gold, so the true after
        // equipping comes from the cloak in the chest slot.
        assertFalse(PiglinAi.isWearingGold(player));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.SOLAR_SHIELD_CLOAK.get()));
        assertTrue(PiglinAi.isWearingGold(player));
    }

    @Test
    void sulfurBurnsInAFurnace() {
        // ForgeHooks.getBurnTime gives an item's fuel time for the recipe type passed; sulfur must
        // give 3200.
        assertEquals(3200, ForgeHooks.getBurnTime(new ItemStack(ModItems.SULFUR.get()), RecipeType.f_44108_));
    }
}
