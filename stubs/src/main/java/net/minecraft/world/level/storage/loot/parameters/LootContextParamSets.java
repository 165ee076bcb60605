// Stand-in for Minecraft 1.20.1's LootContextParamSets: the loot table kinds the mod's data uses.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSets {
    public static final LootContextParamSet f_81411_ = set("chest"); // CHEST
    public static final LootContextParamSet f_81421_ = set("block"); // BLOCK

    private static LootContextParamSet set(String name) {
        return new LootContextParamSet(ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }
}
