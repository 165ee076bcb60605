/*
 * Registers the mod's status effects through one Forge DeferredRegister in the sigilsofruin
 * namespace. Each constant holds a supplier, so no effect object exists until registration runs
 * for this register, and a RegistryObject's value is not available before then. Effects are built
 * from five classes: SimpleModEffect with a category, colour and flag, GravityEffect with its own
 * UUID and a signed amount, DamagingEffect tied to a key from ModDamageTypes, and two classes made
 * with no arguments. Attribute modifiers are chained onto the new effect inside its supplier, so
 * the registered instance carries them.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.effect.DamagingEffect;
import com.norvino.sigilsofruin.effect.GravityEffect;
import com.norvino.sigilsofruin.effect.RadiationSicknessEffect;
import com.norvino.sigilsofruin.effect.SimpleModEffect;
import com.norvino.sigilsofruin.effect.TormentEffect;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Status effects registered by the mod. */
public final class ModEffects {

    /**
     * Same namespace literal as ModEntities uses; an effect registered as "concussed" gets the id
     * sigilsofruin:concussed.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.f_256929_, "sigilsofruin");

    /**
     * MULTIPLY_TOTAL scales an attribute's final value by one plus the amount, so -0.20 leaves
     * 80%: a value of 0.10 becomes 0.08. The -0.15 modifier applies the same way to its own
     * attribute, giving 85%. The modifier UUID strings share a prefix and differ in their trailing
     * digits, and no two modifiers in this class reuse one.
     */
    public static final RegistryObject<MobEffect> CONCUSSED = EFFECTS.register("concussed",
            () -> new SimpleModEffect(MobEffectCategory.HARMFUL, 0x9C8466, false)
                    .m_19472_(Attributes.f_22279_,
                            "6e1d6d5c-6a8a-4f43-9d1b-1b2a7bc0a101", -0.20, AttributeModifier.Operation.MULTIPLY_TOTAL)
                    .m_19472_(Attributes.f_22283_,
                            "6e1d6d5c-6a8a-4f43-9d1b-1b2a7bc0a102", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /**
     * SOAKED is the only SimpleModEffect here built with true as its third argument; its -0.08
     * leaves 92% of the attribute's value.
     */
    public static final RegistryObject<MobEffect> SOAKED = EFFECTS.register("soaked",
            () -> new SimpleModEffect(MobEffectCategory.NEUTRAL, 0x3A7FC0, true)
                    .m_19472_(Attributes.f_22279_,
                            "6e1d6d5c-6a8a-4f43-9d1b-1b2a7bc0a103", -0.08, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /**
     * RadiationSicknessEffect and TormentEffect are registered by constructor reference, so their
     * category, colour and any modifiers come from those classes alone.
     */
    public static final RegistryObject<MobEffect> RADIATION_SICKNESS = EFFECTS.register("radiation_sickness",
            RadiationSicknessEffect::new);

    public static final RegistryObject<MobEffect> TORMENT = EFFECTS.register("torment", TormentEffect::new);

    /** Heavy stagger: 85% slower movement and 50% slower attacks. */
    public static final RegistryObject<MobEffect> SHOCKWAVE_STUN = EFFECTS.register("shockwave_stun",
            () -> new SimpleModEffect(MobEffectCategory.HARMFUL, 0xB89A6A, false)
                    .m_19472_(Attributes.f_22279_,
                            "6e1d6d5c-6a8a-4f43-9d1b-1b2a7bc0a131", -0.85, AttributeModifier.Operation.MULTIPLY_TOTAL)
                    .m_19472_(Attributes.f_22283_,
                            "6e1d6d5c-6a8a-4f43-9d1b-1b2a7bc0a132", -0.50, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * STATIC_CHARGE is the only BENEFICIAL effect and the only positive modifier here: +0.08 with
     * MULTIPLY_TOTAL multiplies the value by 1.08.
     */
    public static final RegistryObject<MobEffect> STATIC_CHARGE = EFFECTS.register("static_charge",
            () -> new SimpleModEffect(MobEffectCategory.BENEFICIAL, 0x7EC8FF, false)
                    .m_19472_(Attributes.f_22279_,
                            "6e1d6d5c-6a8a-4f43-9d1b-1b2a7bc0a133", 0.08, AttributeModifier.Operation.MULTIPLY_TOTAL));

    /**
     * Each GravityEffect gets its own UUID parsed from the shared prefix. LUNAR_GRAVITY and
     * INVERTED_GRAVITY pass negative amounts (-0.6, -1.3), HEAVY_GRAVITY a positive one (1.5), and
     * only LUNAR_GRAVITY is NEUTRAL.
     */
    public static final RegistryObject<MobEffect> LUNAR_GRAVITY = EFFECTS.register("lunar_gravity",
            () -> new GravityEffect(MobEffectCategory.NEUTRAL, 0xC8D4E8,
                    UUID.fromString("6e1d6d5c-6a8a-4f43-9d1b-1b2a7bc0a141"), -0.6));
    public static final RegistryObject<MobEffect> INVERTED_GRAVITY = EFFECTS.register("inverted_gravity",
            () -> new GravityEffect(MobEffectCategory.HARMFUL, 0x9AD8FF,
                    UUID.fromString("6e1d6d5c-6a8a-4f43-9d1b-1b2a7bc0a142"), -1.3));
    public static final RegistryObject<MobEffect> HEAVY_GRAVITY = EFFECTS.register("heavy_gravity",
            () -> new GravityEffect(MobEffectCategory.HARMFUL, 0x3A4A6A,
                    UUID.fromString("6e1d6d5c-6a8a-4f43-9d1b-1b2a7bc0a143"), 1.5));

    /**
     * DamagingEffect links an effect to a ModDamageTypes key: SPAGHETTIFICATION uses BLACK_HOLE,
     * while HEATSTROKE uses SOLAR and differs in all three trailing numbers (60, 1.0f, 1 against
     * 20, 2.0f, 0).
     */
    public static final RegistryObject<MobEffect> SPAGHETTIFICATION = EFFECTS.register("spaghettification",
            () -> new DamagingEffect(MobEffectCategory.HARMFUL, 0xB080FF,
                    ModDamageTypes.BLACK_HOLE, 20, 2.0f, 0));

    /**
     * The modifier is chained onto the DamagingEffect itself, so HEATSTROKE carries both
     * behaviours; -0.06 leaves 94% of the attribute's value.
     */
    public static final RegistryObject<MobEffect> HEATSTROKE = EFFECTS.register("heatstroke",
            () -> new DamagingEffect(MobEffectCategory.HARMFUL, 0xFF9030,
                    ModDamageTypes.SOLAR, 60, 1.0f, 1)
                    .m_19472_(Attributes.f_22279_,
                            "6e1d6d5c-6a8a-4f43-9d1b-1b2a7bc0a144", -0.06, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /**
     * SOLAR_FLASH chains no modifier, so it carries only its category, colour and flag.
     */
    public static final RegistryObject<MobEffect> SOLAR_FLASH = EFFECTS.register("solar_flash",
            () -> new SimpleModEffect(MobEffectCategory.HARMFUL, 0xFFF6D0, false));

    private ModEffects() {
    }
}
