// Stand-in for Minecraft 1.20.1's BlockLootSubProvider: block loot tables (blocks/<path>) with the usual drop helpers.
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.ApplyExplosionDecay;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.MatchTool;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    protected static final LootItemCondition.Builder f_243905_ = MatchTool.enchanted("minecraft:silk_touch"); // HAS_SILK_TOUCH
    protected final Set<Item> f_244040_; // explosionResistant
    protected final Map<ResourceLocation, LootTable.Builder> f_244441_ = new HashMap<>(); // map

    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures) {
        // The feature flags are dropped here; the real provider stores them and skips blocks whose
        // features are not enabled.
        this.f_244040_ = explosionResistant;
    }

    protected abstract void m_245660_(); // generate

    /** The blocks whose tables this provider must supply (all but those made with noLootTable). */
    protected Iterable<Block> getKnownBlocks() {
        return BuiltInRegistries.f_256975_;
    }

    static ResourceLocation tableId(Block block) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        // The id always comes from the registry name, while the real provider uses the block's own
        // loot table id, which can point at another block's table.
        return ResourceLocation.fromNamespaceAndPath(id.m_135827_(), "blocks/" + id.m_135815_());
    }

    @Override
    public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> output) { // generate(output)
        m_245660_();
        Set<ResourceLocation> known = new HashSet<>();
        for (Block block : getKnownBlocks()) {
            // There is no feature-flag check in this loop, unlike the real one, which also passes
            // over disabled blocks.
            if (block.properties().noLootTable) continue;
            ResourceLocation id = tableId(block);
            if (!known.add(id)) continue;
            LootTable.Builder table = f_244441_.remove(id);
            if (table == null) throw new IllegalStateException("Missing loottable '" + id + "' for '" + BuiltInRegistries.f_256975_.m_7981_(block) + "'");
            output.accept(id, table);
        }
        if (!f_244441_.isEmpty()) throw new IllegalStateException("Created block loot tables for non-blocks: " + f_244441_.keySet());
    }

    protected void m_247577_(Block block, LootTable.Builder table) { // add
        f_244441_.put(tableId(block), table);
    }

    protected void m_245724_(Block block) { // dropSelf
        m_246481_(block, block);
    }

    protected void m_246481_(Block block, ItemLike drop) { // dropOther
        m_247577_(block, m_247033_(drop));
    }

    protected void m_245644_(Block block) { // dropWhenSilkTouch
        m_247577_(block, m_245178_(block));
    }

    protected <T extends FunctionUserBuilder<T>> T m_246108_(ItemLike item, FunctionUserBuilder<T> builder) { // applyExplosionDecay
        return f_244040_.contains(item.m_5456_()) ? builder.m_79073_() : builder.m_79078_(ApplyExplosionDecay.m_80037_());
    }

    protected <T extends ConditionUserBuilder<T>> T m_247733_(ItemLike item, ConditionUserBuilder<T> builder) { // applyExplosionCondition
        return f_244040_.contains(item.m_5456_()) ? builder.m_79073_() : builder.m_79080_(ExplosionCondition.m_81661_());
    }

    protected LootTable.Builder m_247033_(ItemLike item) { // createSingleItemTable
        return LootTable.m_79147_().m_79161_(m_247733_(item, LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(LootItem.m_79579_(item))));
    }

    /** Silk touch gives the block itself, otherwise the given entry. */
    protected static LootTable.Builder m_247502_(Block block, LootPoolEntryContainer.Builder<?> otherwise) { // createSilkTouchDispatchTable
        return m_245929_(block, f_243905_, otherwise);
    }

    protected static LootTable.Builder m_245929_(Block block, LootItemCondition.Builder condition, LootPoolEntryContainer.Builder<?> otherwise) { // createSelfDropDispatchTable
        return LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(net.minecraft.world.level.storage.loot.entries.AlternativesEntry.m_79395_(
                        LootItem.m_79579_(block).m_79080_(condition), otherwise)));
    }

    protected static LootTable.Builder m_245178_(ItemLike item) { // createSilkTouchOnlyTable
        return LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_79080_(f_243905_).m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(LootItem.m_79579_(item)));
    }

    /** Silk touch gives the block, otherwise the drop (if it survives an explosion). */
    protected LootTable.Builder m_245514_(Block block, ItemLike drop) { // createSingleItemTableWithSilkTouch
        return m_247502_(block, m_247733_(block, LootItem.m_79579_(drop)));
    }

    /** A slab block drops two when it is a double slab. */
    protected LootTable.Builder m_247233_(Block slab) { // createSlabItemTable
        return LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(m_246108_(slab, LootItem.m_79579_(slab)
                        .m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(2))
                                .m_79080_(LootItemBlockStatePropertyCondition.m_81769_(slab).m_81784_(
                                        StatePropertiesPredicate.Builder.m_67693_().m_67697_(SlabBlock.TYPE, SlabType.DOUBLE)))))));
    }

    /** A door drops from its lower half only. */
    protected LootTable.Builder m_247398_(Block door) { // createDoorTable
        return m_245765_(door, DoorBlock.HALF, DoubleBlockHalf.LOWER);
    }

    protected <T extends Comparable<T> & net.minecraft.util.StringRepresentable> LootTable.Builder m_245765_(
            Block block, net.minecraft.world.level.block.state.properties.Property<T> property, T value) { // createSinglePropConditionTable
        return LootTable.m_79147_().m_79161_(m_247733_(block, LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(LootItem.m_79579_(block).m_79080_(LootItemBlockStatePropertyCondition.m_81769_(block)
                        .m_81784_(StatePropertiesPredicate.Builder.m_67693_().m_67697_(property, value))))));
    }
}
