/*
 * Builds two chest loot tables for the mod's ruin structures and passes each one, under its public
 * id, to the consumer it is given. Each table is a chain of pools. A guaranteed sigil shard pool
 * comes first, then a weighted pool rolled several times, then a single-roll pool where an
 * Items.f_41852_ entry holds most of the weight. The altar table also adds six independent chance
 * pools built by chancePool, one for each core item. The shared tag is made fresh on each call, so
 * no state is kept between calls.
 */
package com.norvino.sigilsofruin.datagen;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;

import java.util.function.BiConsumer;

import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.EnchantRandomlyFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.functions.SetNbtFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

/**
 * Chest loot tables for the mod's ruin structures. Randomization is done with weights and count
 * ranges directly on the entries.
 */
public class ModChestLoot implements LootTableSubProvider {

    /**
     * Id of the rune circle table, built by SigilsOfRuin.id with a chests/ path. It is public so
     * other code can name the same table.
     */
    public static final ResourceLocation RUINED_RUNE_CIRCLE =
            SigilsOfRuin.id("chests/ruined_rune_circle");
    /**
     * Id of the altar table, built the same way as the one above.
     */
    public static final ResourceLocation RUINED_WORLD_SCALE_ALTAR =
            SigilsOfRuin.id("chests/ruined_world_scale_altar");

    /**
     * Registers both tables by calling accept on the consumer once each, pairing an id with a
     * finished builder.
     */
    @Override
    public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> out) {
        // One tag instance is shared by the earthquake and blizzard sigil entries below. Changing
        // it here changes both drops.
        CompoundTag weak = new CompoundTag();
        // Stores the key Intensity with value 1, which is the only data those two sigil entries
        // receive.
        weak.m_128405_("Intensity", 1);

        // The rune circle table has three pools. The first gives one shard stack of 2 to 5. The
        // second makes 3 to 6 rolls over ten entries whose weights sum to 76, so sulfur wins a
        // roll 14/76, about 18%. The third makes one roll over weights summing to 15: the tracker
        // wins 2/15 and each sigil 1/15, about 6.7%. The Items.f_41852_ entry takes the other
        // 10/15.
        out.accept(RUINED_RUNE_CIRCLE, LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                        .m_79076_(LootItem.m_79579_(ModItems.SIGIL_SHARD.get())
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2.0F, 5.0F)))))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(3.0F, 6.0F))
                        .m_79076_(LootItem.m_79579_(ModItems.SULFUR.get()).m_79707_(14)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2.0F, 6.0F))))
                        .m_79076_(LootItem.m_79579_(ModItems.SIGIL_SHARD.get()).m_79707_(8))
                        .m_79076_(LootItem.m_79579_(ModItems.METEORIC_IRON_INGOT.get()).m_79707_(5)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0F, 3.0F))))
                        .m_79076_(LootItem.m_79579_(ModBlocks.METEORITE_ORE.get()).m_79707_(3))
                        .m_79076_(LootItem.m_79579_(ModItems.HAILSTONE.get()).m_79707_(8)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2.0F, 8.0F))))
                        .m_79076_(LootItem.m_79579_(Items.f_151049_).m_79707_(10)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0F, 4.0F))))
                        .m_79076_(LootItem.m_79579_(Items.f_42587_).m_79707_(12)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3.0F, 9.0F))))
                        .m_79076_(LootItem.m_79579_(Items.f_41999_).m_79707_(6)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0F, 3.0F))))
                        .m_79076_(LootItem.m_79579_(Items.f_42517_).m_79707_(6)
                                .m_79078_(EnchantRandomlyFunction.m_80440_()))
                        .m_79076_(LootItem.m_79579_(Items.f_42409_).m_79707_(4)))
                .m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                        .m_79076_(LootItem.m_79579_(Items.f_41852_).m_79707_(10))
                        .m_79076_(LootItem.m_79579_(ModItems.DISASTER_TRACKER.get()).m_79707_(2))
                        .m_79076_(LootItem.m_79579_(ModItems.blockItem(ModBlocks.CALMING_SIGIL).get()).m_79707_(1))
                        .m_79076_(LootItem.m_79579_(ModItems.blockItem(ModBlocks.EARTHQUAKE_SIGIL).get())
                                .m_79707_(1).m_79078_(SetNbtFunction.m_81187_(weak)))
                        .m_79076_(LootItem.m_79579_(ModItems.blockItem(ModBlocks.BLIZZARD_SIGIL).get())
                                .m_79707_(1).m_79078_(SetNbtFunction.m_81187_(weak)))));

        // Each chancePool succeeds independently at 0.18. That gives an expected 6 × 0.18 = 1.08
        // cores per chest, and 0.82^6 ≈ 0.30 means about 30% of chests get none. The 2 to 4 roll
        // pool sums its weights to 36. In the last pool, CATACLYSM_CORE's weight of 1 out of 20
        // gives a 5% chance per chest.
        out.accept(RUINED_WORLD_SCALE_ALTAR, LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                        .m_79076_(LootItem.m_79579_(ModItems.SIGIL_SHARD.get())
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(3.0F, 7.0F)))))
                // Six cores, each rolled separately, so only a few are usually found.
                .m_79161_(ModChestLoot.chancePool(ModItems.MOONSTONE.get(), 4))
                .m_79161_(ModChestLoot.chancePool(ModItems.LUNAR_FRAGMENT.get(), 4))
                .m_79161_(ModChestLoot.chancePool(ModItems.NEUTRON_SHARD.get(), 4))
                .m_79161_(ModChestLoot.chancePool(ModItems.RIFT_CRYSTAL.get(), 4))
                .m_79161_(ModChestLoot.chancePool(ModItems.GRAVITY_CORE.get(), 4))
                .m_79161_(ModChestLoot.chancePool(ModItems.SUNSTONE.get(), 4))
                .m_79161_(LootPool.m_79043_().m_165133_(UniformGenerator.m_165780_(2.0F, 4.0F))
                        .m_79076_(LootItem.m_79579_(Items.f_220224_).m_79707_(6)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0F, 3.0F))))
                        .m_79076_(LootItem.m_79579_(Items.f_42584_).m_79707_(6)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0F, 4.0F))))
                        .m_79076_(LootItem.m_79579_(Items.f_42585_).m_79707_(6)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0F, 4.0F))))
                        .m_79076_(LootItem.m_79579_(Items.f_42258_).m_79707_(6)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2.0F, 6.0F))))
                        .m_79076_(LootItem.m_79579_(Items.f_42417_).m_79707_(8)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0F, 4.0F))))
                        .m_79076_(LootItem.m_79579_(Items.f_42517_).m_79707_(4)
                                .m_79078_(EnchantRandomlyFunction.m_80440_())))
                .m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                        .m_79076_(LootItem.m_79579_(Items.f_41852_).m_79707_(19))
                        .m_79076_(LootItem.m_79579_(ModItems.CATACLYSM_CORE.get()).m_79707_(1))));
    }

    /** A pool rolling the item (1 to max of it) at 18% odds. */
    private static LootPool.Builder chancePool(Item item, int max) {
        // The random chance condition is attached to the pool, not the entry, so a failed check
        // skips the pool's single roll entirely. The count range from 1 to max only applies when
        // the check passes. The int max becomes the float upper bound, and every call here passes
        // 4.
        return LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(0.18F))
                .m_79076_(LootItem.m_79579_(item)
                        .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0F, max))));
    }
}
