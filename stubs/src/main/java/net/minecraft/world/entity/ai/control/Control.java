// Stand-in for Minecraft 1.20.1's Control: marker of a mob's movement/look/jump controllers.
package net.minecraft.world.entity.ai.control;

public interface Control {
}
