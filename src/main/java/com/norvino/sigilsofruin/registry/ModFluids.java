/*
 * Registers two water-like fluids, each as one TrumpetFluidType plus a source and a flowing
 * ForgeFlowingFluid, into two deferred registers. Both fluids of a pair take their shared settings
 * from crimson() or bitter(). Those methods tie together the type, both fluid forms, the bucket
 * item from ModItems and the liquid block from ModBlocks through RegistryObject handles. The
 * handles are resolved only when registration runs the suppliers, so these classes can refer to
 * each other's fields even though none of the objects exist while the classes load.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.fluid.TrumpetFluidType;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.SoundActions;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Crimson water and bitter water: fluid types plus their source and flowing fluids. */
public final class ModFluids {

    /**
     * Nothing in TYPES or FLUIDS is created until the register is attached to an event bus and the
     * registry event runs the suppliers.
     */
    public static final DeferredRegister<FluidType> TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "sigilsofruin");

    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.f_256808_, "sigilsofruin");

    public static final RegistryObject<FluidType> CRIMSON_WATER_TYPE = TYPES.register("crimson_water",
            () -> new TrumpetFluidType("crimson_water", 0x5A0808, waterLike("block.sigilsofruin.crimson_water")));

    public static final RegistryObject<FluidType> BITTER_WATER_TYPE = TYPES.register("bitter_water",
            () -> new TrumpetFluidType("bitter_water", 0x1E2A12, waterLike("block.sigilsofruin.bitter_water")));

    /**
     * The source and flowing forms each call crimson(), so each gets its own Properties object.
     * Both objects point at the same three handles, which lets each form find its counterpart.
     */
    public static final RegistryObject<FlowingFluid> CRIMSON_WATER =
            FLUIDS.register("crimson_water", () -> new ForgeFlowingFluid.Source(crimson()));
    public static final RegistryObject<FlowingFluid> FLOWING_CRIMSON_WATER =
            FLUIDS.register("flowing_crimson_water", () -> new ForgeFlowingFluid.Flowing(crimson()));
    public static final RegistryObject<FlowingFluid> BITTER_WATER =
            FLUIDS.register("bitter_water", () -> new ForgeFlowingFluid.Source(bitter()));
    public static final RegistryObject<FlowingFluid> FLOWING_BITTER_WATER =
            FLUIDS.register("flowing_bitter_water", () -> new ForgeFlowingFluid.Flowing(bitter()));

    private ModFluids() {}

    /** Base behavior for a water-like fluid that cannot form new sources. */
    private static FluidType.Properties waterLike(String descriptionId) {
        // New sources cannot form. 0.014 is the motion scale Forge gives vanilla water. The three
        // sound entries cover bucket fill, bucket empty and vaporizing.
        return FluidType.Properties.create().descriptionId(descriptionId)
                .canSwim(true).canDrown(true).canExtinguish(true)
                .supportsBoating(true).canHydrate(false).canConvertToSource(false)
                .fallDistanceModifier(0.0F).motionScale(0.014D)
                .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11781_)
                .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11778_)
                .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.f_11937_);
    }

    private static ForgeFlowingFluid.Properties crimson() {
        // CRIMSON_WATER is passed into the properties that CRIMSON_WATER's own supplier builds.
        // This works because the supplier runs at registration, after the static fields already
        // hold their handles.
        return new ForgeFlowingFluid.Properties(CRIMSON_WATER_TYPE, CRIMSON_WATER, FLOWING_CRIMSON_WATER)
                .bucket(ModItems.CRIMSON_WATER_BUCKET).block(ModBlocks.CRIMSON_WATER)
                .explosionResistance(100.0F);
    }

    private static ForgeFlowingFluid.Properties bitter() {
        // Mirrors crimson() for the bitter pair, with the same explosion resistance of 100.
        return new ForgeFlowingFluid.Properties(BITTER_WATER_TYPE, BITTER_WATER, FLOWING_BITTER_WATER)
                .bucket(ModItems.BITTER_WATER_BUCKET).block(ModBlocks.BITTER_WATER)
                .explosionResistance(100.0F);
    }
}
