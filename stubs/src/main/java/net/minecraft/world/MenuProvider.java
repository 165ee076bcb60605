// Stand-in for Minecraft 1.20.1's MenuProvider: names and creates a container menu for a player.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component m_5446_(); // getDisplayName
}
