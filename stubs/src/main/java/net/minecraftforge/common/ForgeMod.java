// Stand-in for Forge's ForgeMod: the attribute Forge adds (entity gravity, under a forge: id) and the vanilla fluid types.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.fluids.FluidType;

public class ForgeMod {
    private static final Attribute GRAVITY = Registry.m_122965_(BuiltInRegistries.f_256951_, new ResourceLocation("forge", "entity_gravity"),
            new RangedAttribute("forge.entity_gravity", 0.08, -8.0, 8.0).m_22084_(true));

    public static final Supplier<Attribute> ENTITY_GRAVITY = () -> GRAVITY;
    public static final Supplier<FluidType> WATER_TYPE = () -> FluidType.VANILLA_WATER;
    public static final Supplier<FluidType> LAVA_TYPE = () -> FluidType.VANILLA_LAVA;
}
