// Stand-in for Minecraft 1.20.1's BuiltInRegistries: the static registries, vanilla entries under minecraft: ids.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.stats.StatType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

public class BuiltInRegistries {
    /** Every static registry by its key, in the order registration events are fired. */
    public static final Map<ResourceKey<?>, Registry<?>> ROOT = new LinkedHashMap<>();


    // In the order the host fires RegisterEvent.
    public static final MappedRegistry<SoundEvent> f_256894_ = create(Registries.f_256840_); // SOUND_EVENT
    public static final MappedRegistry<FluidType> FLUID_TYPES = create(Registries.FLUID_TYPES);
    /**
     * A plain MappedRegistry here, so an unknown id gives null; the game's block, fluid, item and
     * entity type registries are defaulted and give their default entry instead.
     */
    public static final MappedRegistry<Block> f_256975_ = create(Registries.f_256747_); // BLOCK
    public static final MappedRegistry<Fluid> FLUID = create(Registries.f_256808_);
    public static final MappedRegistry<Item> f_257033_ = create(Registries.f_256913_); // ITEM
    public static final MappedRegistry<MobEffect> f_256974_ = create(Registries.f_256929_); // MOB_EFFECT
    public static final MappedRegistry<Attribute> f_256951_ = create(Registries.f_256728_); // ATTRIBUTE
    public static final MappedRegistry<EntityType<?>> f_256780_ = create(Registries.f_256939_); // ENTITY_TYPE
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.f_256922_);
    public static final MappedRegistry<ParticleType<?>> f_257034_ = create(Registries.f_256890_); // PARTICLE_TYPE
    public static final MappedRegistry<MenuType<?>> f_256818_ = create(Registries.f_256798_); // MENU
    public static final MappedRegistry<RecipeType<?>> f_256990_ = create(Registries.f_256954_); // RECIPE_TYPE
    public static final MappedRegistry<RecipeSerializer<?>> f_256769_ = create(Registries.f_256764_); // RECIPE_SERIALIZER
    public static final MappedRegistry<Potion> f_256980_ = create(Registries.POTION); // POTION
    public static final MappedRegistry<Enchantment> f_256876_ = create(Registries.ENCHANTMENT); // ENCHANTMENT
    public static final MappedRegistry<StatType<?>> f_256899_ = create(Registries.f_256930_); // STAT_TYPE
    public static final MappedRegistry<ResourceLocation> f_256887_ = create(Registries.f_256887_); // CUSTOM_STAT
    public static final MappedRegistry<CreativeModeTab> f_279662_ = create(Registries.f_279569_); // CREATIVE_MODE_TAB
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = f_256894_;
    public static final MappedRegistry<Block> BLOCK = f_256975_;
    public static final MappedRegistry<Item> ITEM = f_257033_;

    /**
     * Each registry starts empty here, with no vanilla entries, unlike the game's, which bootstrap
     * fills.
     */
    public static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        ROOT.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = (Registry<T>) ROOT.get(key);
        if (registry == null) throw new IllegalStateException("No built-in registry " + key.m_135782_());
        return registry;
    }

    /** Registers a vanilla entry under minecraft:path. */
    public static <T, V extends T> V registerVanilla(Registry<T> registry, String path, V value) {
        return Registry.m_122965_(registry, new ResourceLocation("minecraft", path), value);
    }
}
