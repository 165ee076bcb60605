// Stand-in for Minecraft 1.20.1's MobCategory: the spawn categories of entity types.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster", 70, false, false), CREATURE("creature", 10, true, true), AMBIENT("ambient", 15, true, false),
    AXOLOTLS("axolotls", 5, true, false), UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true, false),
    WATER_CREATURE("water_creature", 5, true, false), WATER_AMBIENT("water_ambient", 20, true, false), MISC("misc", -1, true, true);

    private final String name;
    private final int max;
    /**
     * Minecraft also stores a despawn distance and a no-despawn distance for each category, and
     * this stub keeps neither.
     */
    private final boolean isFriendly, isPersistent;

    MobCategory(String name, int max, boolean isFriendly, boolean isPersistent) {
        this.name = name;
        this.max = max;
        this.isFriendly = isFriendly;
        this.isPersistent = isPersistent;
    }

    public String m_21607_() { return name; } // getName
    public int m_21608_() { return max; } // getMaxInstancesPerChunk
    public boolean m_21609_() { return isFriendly; } // isFriendly
    public boolean m_21610_() { return isPersistent; } // isPersistent
}
