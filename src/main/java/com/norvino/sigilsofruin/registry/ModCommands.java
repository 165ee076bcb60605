/*
 * Registers the mod's commands by passing the dispatcher to DisasterCommand, the only command this
 * class registers.
 */
package com.norvino.sigilsofruin.registry;

import com.mojang.brigadier.CommandDispatcher;
import com.norvino.sigilsofruin.command.DisasterCommand;

import net.minecraft.commands.CommandSourceStack;

/** Command tree registration. */
public final class ModCommands {

    private ModCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        DisasterCommand.register(dispatcher);
    }
}
