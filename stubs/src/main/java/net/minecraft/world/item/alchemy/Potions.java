// Stand-in for Minecraft 1.20.1's Potions: the vanilla potions the mod names.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Only three potions are registered here, not Minecraft's full vanilla list.
 */
public final class Potions {
    public static final Potion f_43598_ = register("empty", new Potion()); // EMPTY
    public static final Potion f_43599_ = register("water", new Potion()); // WATER
    public static final Potion f_43610_ = register("fire_resistance", new Potion(new MobEffectInstance(MobEffects.f_19607_, 3600))); // FIRE_RESISTANCE

    private Potions() {
    }

    private static Potion register(String name, Potion potion) {
        BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256980_, name, potion);
        return potion;
    }
}
