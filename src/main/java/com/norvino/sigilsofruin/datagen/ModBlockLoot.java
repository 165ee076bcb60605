/*
 * Builds the loot tables for the mod's blocks during data generation. The main method registers
 * each table in turn: sigils choose a drop from their phase, ores and glass-like blocks roll item
 * drops, veins give fixed counts, slabs and doors reuse inherited helpers, and ash layers drop one
 * item per layer. Every registration passes through the overridden m_247577_, which records the
 * block in the handled set. The closing loop reads that set, so it must run after all other
 * registrations to give a fallback table only to blocks that still lack one.
 */
package com.norvino.sigilsofruin.datagen;

import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilPhase;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.AlternativesEntry;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.ApplyBonusCount;
import net.minecraft.world.level.storage.loot.functions.CopyNbtFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.BonusLevelTableCondition;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.providers.nbt.ContextNbtProvider;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.registries.RegistryObject;

/**
 * Loot provider whose known blocks are every entry of ModBlocks.BLOCKS. Each table is registered
 * through m_247577_, so the handled set stays in step with what was produced.
 */
public class ModBlockLoot extends BlockLootSubProvider {

    /**
     * Passes an empty item set and the feature flags from FeatureFlags to the base provider.
     */
    public ModBlockLoot() { super(Set.of(), FeatureFlags.f_244280_.m_247355_()); }

    @Override
    protected void m_245660_() {
        // Every sigil in the SIGILS map gets the phase-dependent table; CALMING_SIGIL is
        // registered separately, which suggests it is not among those map values.
        ModBlocks.SIGILS.values().forEach(b -> sigil(b.get()));
        sigil(ModBlocks.CALMING_SIGIL.get());

        // The single pool rolls once. The shard count is drawn uniformly from 2 to 4, then
        // adjusted by the m_79939_ bonus formula for the enchantment. This is a different factory
        // from the one the ores use.
        m_247577_(ModBlocks.DORMANT_SIGIL.get(), LootTable.m_79147_().m_79161_(m_247733_(ModBlocks.DORMANT_SIGIL.get(),
                LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                        .m_79076_(LootItem.m_79579_(ModItems.SIGIL_SHARD.get())
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(2, 4)))
                                .m_79078_(ApplyBonusCount.m_79939_(Enchantments.f_44987_))))));

        // Same shape as the ore helper, but written inline. Sulfur rolls 1 to 3 before the bonus,
        // and the whole entry is wrapped by m_247502_.
        m_247577_(ModBlocks.SULFUR_ORE.get(), m_247502_(ModBlocks.SULFUR_ORE.get(),
                m_246108_(ModBlocks.SULFUR_ORE.get(),
                        LootItem.m_79579_(ModItems.SULFUR.get())
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1, 3)))
                                .m_79078_(ApplyBonusCount.m_79915_(Enchantments.f_44987_)))));
        m_247577_(ModBlocks.COOLING_LAVA_CRUST.get(), m_245514_(ModBlocks.COOLING_LAVA_CRUST.get(), ModBlocks.VOLCANIC_ROCK.get()));
        m_247577_(ModBlocks.VOLCANIC_VENT.get(), m_245514_(ModBlocks.VOLCANIC_VENT.get(), Items.f_42258_));
        m_247577_(ModBlocks.SCORCHED_EARTH.get(), m_245514_(ModBlocks.SCORCHED_EARTH.get(), Items.f_42329_));
        m_245644_(ModBlocks.BLACK_ICE.get());
        ashLayer();

        for (RegistryObject<Block> b : new RegistryObject[]{ModBlocks.VOLCANIC_ROCK_SLAB,
                ModBlocks.POLISHED_VOLCANIC_ROCK_SLAB, ModBlocks.VOLCANIC_ROCK_BRICK_SLAB,
                ModBlocks.CHARRED_SLAB})
            m_247577_(b.get(), m_247233_(b.get()));
        m_247577_(ModBlocks.CHARRED_DOOR.get(), m_247398_(ModBlocks.CHARRED_DOOR.get()));

        Block glass = ModBlocks.IMPACT_GLASS.get();
        // Shocked quartz drops by chance, indexed by enchantment level. Level 0 gives 12%, level 3
        // gives 40%, and higher levels use the last value in the list.
        m_247577_(glass, m_247502_(glass, m_247733_(glass, LootItem.m_79579_(ModItems.SHOCKED_QUARTZ.get())
                .m_79080_(BonusLevelTableCondition.m_81517_(Enchantments.f_44987_, 0.12f, 0.18f, 0.25f, 0.4f)))));

        m_247577_(ModBlocks.IRRADIATED_EARTH.get(), m_245514_(ModBlocks.IRRADIATED_EARTH.get(), Items.f_42329_));
        m_245724_(ModBlocks.BLAST_DOOR.get()); // the broken part drops the door; the others go without drops

        for (RegistryObject<Block> b : new RegistryObject[]{ModBlocks.TITANSTONE_SLAB,
                ModBlocks.POLISHED_TITANSTONE_SLAB, ModBlocks.TITANSTONE_BRICK_SLAB})
            m_247577_(b.get(), m_247233_(b.get()));

        vein(ModBlocks.TITAN_HEART_AMBER_VEIN.get(), ModItems.TITAN_HEART_SHARD_AMBER.get(), 1, 1);
        vein(ModBlocks.TITAN_HEART_BLUE_VEIN.get(), ModItems.TITAN_HEART_SHARD_BLUE.get(), 1, 1);
        vein(ModBlocks.TERRAKAR_PLATE_VEIN.get(), ModItems.TERRAKAR_PLATE.get(), 1, 2);
        vein(ModBlocks.VOLTHYRAX_SCALE_VEIN.get(), ModItems.VOLTHYRAX_SCALE.get(), 1, 2);
        m_245644_(ModBlocks.STORMGLASS.get());

        Block impactRock = ModBlocks.IMPACT_ROCK.get();
        // Two independent pools, so one break can yield both the rock and a fragment. The second
        // pool is gated by ExplosionCondition. The fragment chance rises from 3.5% at level 0 to
        // 10% at level 3.
        m_247577_(impactRock, LootTable.m_79147_()
                .m_79161_(m_247733_(impactRock, LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                        .m_79076_(LootItem.m_79579_(impactRock))))
                .m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                        .m_79080_(ExplosionCondition.m_81661_())
                        .m_79076_(LootItem.m_79579_(ModItems.ASTEROID_FRAGMENT.get())
                                .m_79080_(BonusLevelTableCondition.m_81517_(Enchantments.f_44987_,
                                        0.035f, 0.05f, 0.07f, 0.1f)))));
        // Impact melt never drops itself. Its only pool gives one impact rock.
        m_247577_(ModBlocks.IMPACT_MELT.get(), LootTable.m_79147_().m_79161_(m_247733_(ModBlocks.IMPACT_MELT.get(),
                LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                        .m_79076_(LootItem.m_79579_(impactRock)))));

        ore(ModBlocks.LUNAR_ORE.get(), ModItems.MOONSTONE.get(), 1, 2);
        ore(ModBlocks.RIFT_CRYSTAL_ORE.get(), ModItems.RIFT_CRYSTAL.get(), 1, 3);
        ore(ModBlocks.SUNSTONE_ORE.get(), ModItems.SUNSTONE.get(), 1, 2);

        Block lunar = ModBlocks.LUNAR_ROCK.get();
        // Mirrors the impact rock table, with slightly lower fragment odds: 3% at level 0 up to 9%
        // at level 3.
        m_247577_(lunar, LootTable.m_79147_()
                .m_79161_(m_247733_(lunar, LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                        .m_79076_(LootItem.m_79579_(lunar))))
                .m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                        .m_79080_(ExplosionCondition.m_81661_())
                        .m_79076_(LootItem.m_79579_(ModItems.LUNAR_FRAGMENT.get())
                                .m_79080_(BonusLevelTableCondition.m_81517_(Enchantments.f_44987_,
                                        0.03f, 0.045f, 0.065f, 0.09f)))));

        Block sGlass = ModBlocks.SINGULARITY_GLASS.get();
        m_247577_(sGlass, m_247502_(sGlass, m_247733_(sGlass,
                LootItem.m_79579_(ModItems.NEUTRON_SHARD.get())
                        .m_79080_(BonusLevelTableCondition.m_81517_(Enchantments.f_44987_, 0.08f, 0.12f, 0.18f, 0.3f)))));
        // Gravity core odds run from 25% to 60% across the four levels. That is the highest chance
        // among the chance-based drops here.
        Block anti = ModBlocks.ANTI_GRAVITY_STONE.get();
        m_247577_(anti, m_247502_(anti, m_247733_(anti,
                LootItem.m_79579_(ModItems.GRAVITY_CORE.get())
                        .m_79080_(BonusLevelTableCondition.m_81517_(Enchantments.f_44987_, 0.25f, 0.33f, 0.45f, 0.6f)))));
        m_245644_(ModBlocks.SOLAR_GLASS.get());

        // These three blocks drop something other than themselves, so they have no self-drop
        // entry.
        m_247577_(ModBlocks.LUNAR_MAGMA.get(), m_247033_(ModBlocks.LUNAR_ROCK.get()));
        m_247577_(ModBlocks.COOLING_MAGMA_CHANNEL.get(), m_247033_(Items.f_41999_));
        m_247577_(ModBlocks.SLAG.get(), m_247033_(ModBlocks.COOLED_SLAG.get()));
        m_247577_(ModBlocks.STEAM_VENT.get(), m_245514_(ModBlocks.STEAM_VENT.get(), ModBlocks.RIFT_STONE.get()));

        for (RegistryObject<Block> b : new RegistryObject[]{ModBlocks.LUNAR_ROCK_SLAB, ModBlocks.POLISHED_LUNAR_ROCK_SLAB,
                ModBlocks.LUNAR_BRICK_SLAB, ModBlocks.COOLED_SLAG_BRICK_SLAB})
            m_247577_(b.get(), m_247233_(b.get()));

        // Must remain the last step, because it only skips blocks already recorded in handled. A
        // block whose name ModBlocks.hasNoItem reports gets no table from this loop.
        for (RegistryObject<Block> e : ModBlocks.BLOCKS.getEntries()) {
            if (!handled.contains(e.get()) && !ModBlocks.hasNoItem(e.getId().m_135815_()))
                m_245724_(e.get()); // self-drop safety net
        }
    }

    /**
     * Filled only by the m_247577_ override. It exists solely so the fallback loop can tell which
     * blocks already have tables.
     */
    private final Set<Block> handled = new HashSet<>();

    @Override
    protected void m_247577_(Block block, LootTable.Builder table) {
        handled.add(block);
        super.m_247577_(block, table);
    }

    /**
     * Uses an alternatives entry, so the first child whose condition holds supplies the drop. A
     * SPENT or ACTIVE sigil yields one shard. Any other phase falls through to the unconditioned
     * last child, which drops the sigil block itself and copies its Intensity tag onto the item.
     * Moving that last child earlier would shadow the phase checks.
     */
    private void sigil(Block block) {
        m_247577_(block, LootTable.m_79147_().m_79161_(m_247733_(block,
                LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                        .m_79076_(AlternativesEntry.m_79395_(
                                LootItem.m_79579_(ModItems.SIGIL_SHARD.get())
                                        .m_79080_(LootItemBlockStatePropertyCondition.m_81769_(block)
                                                .m_81784_(StatePropertiesPredicate.Builder.m_67693_()
                                                        .m_67697_(SigilBlock.PHASE, SigilPhase.SPENT))),
                                LootItem.m_79579_(ModItems.SIGIL_SHARD.get())
                                        .m_79080_(LootItemBlockStatePropertyCondition.m_81769_(block)
                                                .m_81784_(StatePropertiesPredicate.Builder.m_67693_()
                                                        .m_67697_(SigilBlock.PHASE, SigilPhase.ACTIVE))),
                                LootItem.m_79579_(block)
                                        .m_79078_(CopyNbtFunction.m_165180_(ContextNbtProvider.f_165562_)
                                                .m_80279_("Intensity", "Intensity")))))));
    }

    /**
     * Count is uniform in [min, max], then scaled by the m_79915_ bonus for the enchantment. For
     * example, the rift crystal ore rolls 1 to 3 before that bonus. The entry is wrapped by both
     * m_246108_ and m_247502_ with the block itself.
     */
    private void ore(Block block, Item drop, int min, int max) {
        m_247577_(block, m_247502_(block, m_246108_(block, LootItem.m_79579_(drop)
                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(min, max)))
                .m_79078_(ApplyBonusCount.m_79915_(Enchantments.f_44987_)))));
    }

    /**
     * Unlike ore, no bonus function is applied. With min and max both 1, as for the titan heart
     * veins, exactly one item drops per roll.
     */
    private void vein(Block block, Item drop, int min, int max) {
        m_247577_(block, LootTable.m_79147_().m_79161_(m_247733_(block,
                LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                        .m_79076_(LootItem.m_79579_(drop)
                                .m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(min, max)))))));
    }

    /**
     * Builds eight alternatives, one per layer count. Entry i matches only when the layer property
     * equals i and sets the count to i, so a three-layer ash block matches entries[2] and drops
     * three ash.
     */
    private void ashLayer() {
        Block ash = ModBlocks.ASH_LAYER.get();
        LootPool.Builder pool = LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1));
        // Sized for layer values 1 through 8. The i - 1 offset maps layer 1 to index 0.
        LootPoolSingletonContainer.Builder<?>[] entries = new LootPoolSingletonContainer.Builder[8];
        for (int i = 1; i <= 8; i++)
            entries[i - 1] = LootItem.m_79579_(ash)
                    .m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(i)))
                    .m_79080_(LootItemBlockStatePropertyCondition.m_81769_(ash)
                            .m_81784_(StatePropertiesPredicate.Builder.m_67693_()
                                    .m_67694_(SnowLayerBlock.f_56581_, i)));
        m_247577_(ash, LootTable.m_79147_().m_79161_(pool.m_79076_(AlternativesEntry.m_79395_(entries))));
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        return ModBlocks.BLOCKS.getEntries().stream().map(RegistryObject::get).collect(Collectors.toList());
    }
}
