// Stand-in for Minecraft 1.20.1's CommandSource: where a command's feedback messages are delivered.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** Drops every message. */
    CommandSource NULL = message -> {};

    void m_213846_(Component message); // sendSystemMessage

    /**
     * Even NULL answers true here, unlike Minecraft's NULL.
     */
    default boolean m_6999_() { return true; } // acceptsSuccess

    default boolean m_7028_() { return true; } // acceptsFailure

    default boolean m_6102_() { return true; } // shouldInformAdmins
}
