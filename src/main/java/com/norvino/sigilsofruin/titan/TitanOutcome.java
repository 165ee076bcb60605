package com.norvino.sigilsofruin.titan;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/**
 * Which titan falls: a deterministic draw from the level seed, the game time and the site's position, or a forced choice.
 */
public final class TitanOutcome {

    /** A choice that may override the draw. */
    public enum Forced {
        RANDOM, TERRAKAR, VOLTHYRAX;
    }

    private TitanOutcome() {
    }

    public static TitanKind roll(long levelSeed, long gameTime, BlockPos site, double bias) {
        long mixed = levelSeed ^ gameTime * -7046029254386353131L ^ site.m_121878_() * -4417276706812531889L;
        RandomSource random = RandomSource.m_216335_(mixed);
        random.m_188505_();
        random.m_188505_();
        return random.m_188500_() < bias ? TitanKind.TERRAKAR : TitanKind.VOLTHYRAX;
    }

    public static TitanKind decide(Forced forced, long levelSeed, long gameTime, BlockPos site, double bias) {
        return switch (forced) {
            case TERRAKAR -> TitanKind.TERRAKAR;
            case VOLTHYRAX -> TitanKind.VOLTHYRAX;
            case RANDOM -> roll(levelSeed, gameTime, site, bias);
        };
    }
}
