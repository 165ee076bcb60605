// Stand-in for Minecraft 1.20.1's GameType: survival, creative, adventure or spectator.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL("survival"), CREATIVE("creative"), ADVENTURE("adventure"), SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    public String m_46405_() { return name; } // getName

    public boolean m_46407_() { return this == CREATIVE; } // isCreative

    public boolean m_46408_() { return this == ADVENTURE || this == SPECTATOR; } // isBlockPlacingRestricted

    public boolean m_46409_() { return this == SURVIVAL || this == ADVENTURE; } // isSurvival

    public static GameType m_46400_(String name) { // byName
        for (GameType t : values()) if (t.name.equals(name)) return t;
        return SURVIVAL;
    }
}
