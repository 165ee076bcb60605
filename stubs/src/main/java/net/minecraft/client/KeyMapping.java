// Stand-in for Minecraft 1.20.1's KeyMapping: a named key binding whose presses are counted (no real input is read).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final java.util.List<KeyMapping> ALL = new java.util.ArrayList<>();
    private final String name, category;
    private final IKeyConflictContext context;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.key = InputConstants.getKey(type, keyCode);
        this.category = category;
        ALL.add(this);
    }

    /** Releases every key binding and drops pending clicks. */
    public static void m_90847_() { // releaseAll
        for (KeyMapping k : ALL) {
            k.down = false;
            k.clickCount = 0;
        }
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public String m_90860_() { return name; } // getName

    public String m_90858_() { return category; } // getCategory

    public IKeyConflictContext getKeyConflictContext() { return context; }

    public InputConstants.Key getKey() { return key; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    public boolean m_90857_() { return down; } // isDown

    public boolean isDown() { return m_90857_(); }

    /** Presses or releases the key; a press counts as one click. */
    public void m_7249_(boolean down) { // setDown
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public void setDown(boolean down) { m_7249_(down); }

    public boolean m_90859_() { // consumeClick
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean consumeClick() { return m_90859_(); }
}
