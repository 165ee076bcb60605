// Stand-in for Minecraft 1.20.1's FoodProperties: nutrition, saturation and the effects eating gives.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.world.effect.MobEffectInstance;
import org.apache.commons.lang3.tuple.Pair;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean isMeat;
    private final boolean canAlwaysEat;
    private final boolean fastFood;
    private final List<Pair<Supplier<MobEffectInstance>, Float>> effects;

    FoodProperties(Builder b) {
        this.nutrition = b.nutrition;
        this.saturationModifier = b.saturationModifier;
        this.isMeat = b.isMeat;
        this.canAlwaysEat = b.canAlwaysEat;
        this.fastFood = b.fastFood;
        this.effects = List.copyOf(b.effects);
    }

    public int m_38744_() { return nutrition; } // getNutrition
    public float m_38745_() { return saturationModifier; } // getSaturationModifier
    public boolean m_38746_() { return isMeat; } // isMeat
    public boolean m_38747_() { return canAlwaysEat; } // canAlwaysEat
    public boolean m_38748_() { return fastFood; } // isFastFood

    /**
     * Pair here is the Apache Commons Lang one, unlike Minecraft, whose effect list uses
     * DataFixerUpper's Pair with getFirst and getSecond.
     */
    public List<Pair<MobEffectInstance, Float>> m_38749_() { // getEffects (a fresh instance per call)
        List<Pair<MobEffectInstance, Float>> out = new ArrayList<>();
        for (Pair<Supplier<MobEffectInstance>, Float> e : effects) out.add(Pair.of(e.getLeft().get(), e.getRight()));
        return out;
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean isMeat;
        private boolean canAlwaysEat;
        private boolean fastFood;
        private final List<Pair<Supplier<MobEffectInstance>, Float>> effects = new ArrayList<>();

        public Builder() {
        }

        public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; } // nutrition
        public Builder m_38758_(float mod) { this.saturationModifier = mod; return this; } // saturationMod
        public Builder m_38757_() { this.isMeat = true; return this; } // meat
        public Builder m_38765_() { this.canAlwaysEat = true; return this; } // alwaysEat
        public Builder m_38766_() { this.fastFood = true; return this; } // fast

        public Builder effect(Supplier<MobEffectInstance> effect, float probability) {
            effects.add(Pair.of(effect, probability));
            return this;
        }

        public Builder m_38762_(MobEffectInstance effect, float probability) { // effect
            return effect(() -> effect, probability);
        }

        public FoodProperties m_38767_() { // build
            return new FoodProperties(this);
        }
    }
}
