// Stand-in for Minecraft 1.20.1's ItemTags: the vanilla item tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> f_13138_ = create("stairs");
    public static final TagKey<Item> f_13139_ = create("slabs");
    public static final TagKey<Item> f_13140_ = create("walls");
    public static final TagKey<Item> f_13160_ = create("coals");
    public static final TagKey<Item> f_13164_ = create("beacon_payment_items");
    public static final TagKey<Item> f_13168_ = create("planks");
    public static final TagKey<Item> f_13173_ = create("wooden_doors");
    public static final TagKey<Item> f_13174_ = create("wooden_stairs");
    public static final TagKey<Item> f_13175_ = create("wooden_slabs");
    public static final TagKey<Item> f_13176_ = create("wooden_fences");
    public static final TagKey<Item> f_13178_ = create("wooden_trapdoors");
    public static final TagKey<Item> f_13182_ = create("logs");
    public static final TagKey<Item> f_254662_ = create("fence_gates");
    public static final TagKey<Item> f_265942_ = create("trimmable_armor");

    private ItemTags() {
    }

    public static TagKey<Item> create(String name) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", name));
    }
}
