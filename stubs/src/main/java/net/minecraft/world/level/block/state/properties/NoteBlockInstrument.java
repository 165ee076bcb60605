// Stand-in for Minecraft 1.20.1's NoteBlockInstrument: the instrument a block gives a note block below/above it.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum NoteBlockInstrument implements StringRepresentable {
    HARP, BASEDRUM, SNARE, HAT, BASS, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE, IRON_XYLOPHONE, COW_BELL, DIDGERIDOO, BIT, BANJO, PLING;

    @Override public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
