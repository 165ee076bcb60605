// Stand-in for Minecraft 1.20.1's FormattedText: text that can be read as a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    /**
     * Abstract here; Minecraft derives it through visit.
     */
    String getString();
}
