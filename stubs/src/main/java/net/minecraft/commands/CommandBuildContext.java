// Stand-in for Minecraft 1.20.1's CommandBuildContext: registry access handed to command registration (unused here).
package net.minecraft.commands;

public interface CommandBuildContext {
}
