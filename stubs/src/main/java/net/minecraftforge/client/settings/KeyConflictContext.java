// Stand-in for Forge 47's KeyConflictContext: the standard key binding contexts.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override public boolean isActive() { return true; }
        @Override public boolean conflicts(IKeyConflictContext other) { return true; }
    },
    GUI {
        // Always false here; Forge returns true while a screen is open.
        @Override public boolean isActive() { return false; }
        @Override public boolean conflicts(IKeyConflictContext other) { return this == other; }
    },
    IN_GAME {
        @Override public boolean isActive() { return Minecraft.m_91087_().f_91074_ != null; }
        @Override public boolean conflicts(IKeyConflictContext other) { return this == other; }
    }
}
