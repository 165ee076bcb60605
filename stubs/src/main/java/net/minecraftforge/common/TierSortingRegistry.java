// Stand-in for Forge 47's TierSortingRegistry: tool tiers in order, deciding which tier may harvest which block.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class TierSortingRegistry {
    private static final List<Tier> SORTED = new ArrayList<>();
    private static final Map<ResourceLocation, Tier> BY_NAME = new HashMap<>();
    private static final Map<Tier, TagKey<Block>> NEEDS = new HashMap<>();

    static {
        // Wood, gold and netherite get no needs tag here, unlike Forge, which tags them with
        // forge:needs_wood_tool, forge:needs_gold_tool and forge:needs_netherite_tool.
        vanilla(Tiers.WOOD, "wood", null);
        vanilla(Tiers.GOLD, "gold", null);
        vanilla(Tiers.STONE, "stone", "needs_stone_tool");
        vanilla(Tiers.IRON, "iron", "needs_iron_tool");
        vanilla(Tiers.DIAMOND, "diamond", "needs_diamond_tool");
        vanilla(Tiers.NETHERITE, "netherite", null);
    }

    private TierSortingRegistry() {
    }

    private static void vanilla(Tier tier, String name, @Nullable String needs) {
        SORTED.add(tier);
        BY_NAME.put(ResourceLocation.fromNamespaceAndPath("minecraft", name), tier);
        if (needs != null) NEEDS.put(tier, TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("minecraft", needs)));
    }

    // Inserts the tier just after the highest tier it must follow (and before those it must precede).
    public static synchronized Tier registerTier(Tier tier, ResourceLocation name, List<Object> after, List<Object> before) {
        if (BY_NAME.containsKey(name)) throw new IllegalStateException("Duplicate tier name " + name);
        // Places the tier at once among the tiers already known, and a name in after or before
        // that isn't registered yet resolves to null and is ignored; Forge instead sorts all tiers
        // as a graph after registration.
        int at = 0;
        for (Object o : after) at = Math.max(at, SORTED.indexOf(resolve(o)) + 1);
        for (Object o : before) {
            int i = SORTED.indexOf(resolve(o));
            if (i >= 0) at = Math.min(at, i);
        }
        SORTED.add(at, tier);
        BY_NAME.put(name, tier);
        if (tier.getTag() != null) NEEDS.put(tier, tier.getTag());
        return tier;
    }

    @Nullable
    private static Tier resolve(Object o) {
        if (o instanceof Tier t) return t;
        if (o instanceof ResourceLocation r) return BY_NAME.get(r);
        if (o instanceof String s) return BY_NAME.get(ResourceLocation.parse(s));
        return null;
    }

    public static List<Tier> getSortedTiers() {
        return List.copyOf(SORTED);
    }

    @Nullable
    public static Tier byName(ResourceLocation name) {
        return BY_NAME.get(name);
    }

    public static boolean isTierSorted(Tier tier) {
        return SORTED.contains(tier);
    }

    // A block needing a tier above the given one (by its "needs" tag) cannot be harvested with it.
    public static boolean isCorrectTierForDrops(Tier tier, BlockState state) {
        int index = SORTED.indexOf(tier);
        if (index < 0) {
            if (tier.m_6604_() < 3 && NEEDS.containsKey(Tiers.DIAMOND) && state.m_204336_(NEEDS.get(Tiers.DIAMOND))) return false;
            if (tier.m_6604_() < 2 && NEEDS.containsKey(Tiers.IRON) && state.m_204336_(NEEDS.get(Tiers.IRON))) return false;
            return tier.m_6604_() >= 1 || !NEEDS.containsKey(Tiers.STONE) || !state.m_204336_(NEEDS.get(Tiers.STONE));
        }
        for (int i = index + 1; i < SORTED.size(); i++) {
            TagKey<Block> needs = NEEDS.get(SORTED.get(i));
            if (needs != null && state.m_204336_(needs)) return false;
        }
        return true;
    }
}
