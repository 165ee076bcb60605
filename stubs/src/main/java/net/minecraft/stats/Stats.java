// Stand-in for Minecraft 1.20.1's Stats: the stat types and the custom stats the mod reads.
package net.minecraft.stats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class Stats {
    public static final StatType<Block> f_12949_ = type("mined", new StatType<>(BuiltInRegistries.f_256975_)); // BLOCK_MINED
    public static final StatType<Item> f_12982_ = type("used", new StatType<>(BuiltInRegistries.f_257033_)); // ITEM_USED
    public static final StatType<ResourceLocation> f_12988_ = type("custom", new StatType<>(BuiltInRegistries.f_256887_)); // CUSTOM
    public static final ResourceLocation f_12935_ = custom("deaths"); // DEATHS
    public static final ResourceLocation f_12937_ = custom("mob_kills"); // MOB_KILLS
    public static final ResourceLocation f_12936_ = custom("player_kills"); // PLAYER_KILLS
    public static final ResourceLocation f_12933_ = custom("damage_taken"); // DAMAGE_TAKEN

    private static <T> StatType<T> type(String path, StatType<T> type) {
        return BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256899_, path, type);
    }

    private static ResourceLocation custom(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256887_, path, id);
        // Creates the stat up front as vanilla does, but without the stat formatter that vanilla
        // attaches to each custom stat.
        f_12988_.m_12902_(id);
        return id;
    }
}
