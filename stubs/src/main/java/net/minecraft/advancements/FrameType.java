// Stand-in for Minecraft 1.20.1's FrameType: the frame (and chat wording) of an advancement.
package net.minecraft.advancements;

import net.minecraft.ChatFormatting;

public enum FrameType {
    TASK("task", ChatFormatting.GREEN),
    CHALLENGE("challenge", ChatFormatting.DARK_PURPLE),
    GOAL("goal", ChatFormatting.GREEN);

    private final String name;
    private final ChatFormatting chatColor;

    FrameType(String name, ChatFormatting chatColor) {
        this.name = name;
        this.chatColor = chatColor;
    }

    public String m_15548_() { return name; } // getName
    public ChatFormatting m_15552_() { return chatColor; } // getChatColor

    public static FrameType m_15549_(String name) { // byName
        for (FrameType f : values()) if (f.name.equals(name)) return f;
        throw new IllegalArgumentException("Unknown frame type '" + name + "'");
    }
}
