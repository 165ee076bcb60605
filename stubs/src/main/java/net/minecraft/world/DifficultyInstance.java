// Stand-in for Minecraft 1.20.1's DifficultyInstance: the local difficulty a mob is spawned with (normal, fixed).
package net.minecraft.world;

public class DifficultyInstance {
    private final float effective;

    public DifficultyInstance(float effective) {
        this.effective = effective;
    }

    public float m_19056_() { return effective; } // getEffectiveDifficulty

    public float m_19057_() { // getSpecialMultiplier
        return effective < 2.0F ? 0.0F : effective > 4.0F ? 1.0F : (effective - 2.0F) / 2.0F;
    }

    public boolean m_19049_(float threshold) { return effective > threshold; } // isHarderThan
}
