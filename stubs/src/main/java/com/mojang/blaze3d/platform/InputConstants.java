// Stand-in for Blaze3D's InputConstants: key codes and input types of key bindings (no input is read).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_K = 75;
    public static final int KEY_RETURN = 257;
    public static final int UNKNOWN_KEY = -1;

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /** A key of one input type. */
    public record Key(Type type, int value) {
    }

    /** Whether the key is held in the window: there is no keyboard, so never. */
    public static boolean m_84830_(long window, int key) { return false; } // isKeyDown

    public static Key getKey(Type type, int value) {
        return new Key(type, value);
    }
}
