package com.norvino.sigilsofruin.block.sigil;

import net.minecraft.util.StringRepresentable;

/**
 * The lifecycle of a sigil, stored on the blockstate so that the light level
 * follows the phase.
 */
public enum SigilPhase implements StringRepresentable {
    IDLE("idle", 7),
    COUNTDOWN("countdown", 15),
    ACTIVE("active", 15),
    SPENT("spent", 0);

    private final String name;

    /** Block light emitted in this phase. */
    public final int light;

    SigilPhase(String name, int light) {
        this.name = name;
        this.light = light;
    }

    @Override
    public String m_7912_() {
        return name;
    }
}
