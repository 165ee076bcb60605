package com.norvino.sigilsofruin.titan;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The two titan kinds. Ordinals are saved in {@link TitanLandmarks}, so the order must not change.
 */
public enum TitanKind {
    TERRAKAR("terrakar", 0xF29A2E),
    VOLTHYRAX("volthyrax", 0x6EC0FF);

    public final String id;

    /** Accent colour of this kind, as RGB. */
    public final int color;

    TitanKind(String id, int color) {
        this.id = id;
        this.color = color;
    }

    public TitanKind other() {
        return this == TERRAKAR ? VOLTHYRAX : TERRAKAR;
    }

    public MutableComponent title() {
        return Component.m_237115_("titan.sigilsofruin." + this.id + ".title");
    }

    public MutableComponent shortName() {
        return Component.m_237115_("titan.sigilsofruin." + this.id);
    }

    public static TitanKind byOrdinal(int ordinal) {
        return values()[Math.floorMod(ordinal, 2)];
    }
}
