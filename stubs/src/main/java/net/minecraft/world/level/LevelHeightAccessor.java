// Stand-in for Minecraft 1.20.1's LevelHeightAccessor: the vertical extent of a level.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141928_(); // getHeight

    int m_141937_(); // getMinBuildHeight

    default int m_151558_() { // getMaxBuildHeight
        return m_141937_() + m_141928_();
    }

    default int getHeight() { return m_141928_(); }

    default int getMinBuildHeight() { return m_141937_(); }

    default int getMaxBuildHeight() { return m_151558_(); }

    default boolean m_151562_(int y) { // isOutsideBuildHeight
        return y < m_141937_() || y >= m_151558_();
    }

    default int m_151559_() { // getSectionsCount
        return m_141928_() >> 4;
    }

    default int m_151564_(int y) { // getSectionIndex
        return (y >> 4) - (m_141937_() >> 4);
    }

    default int m_151568_(int index) { // getSectionYFromSectionIndex
        return index + (m_141937_() >> 4);
    }
}
