// Stand-in for Minecraft 1.20.1's Commands: the server's command dispatcher, node factories and running a typed command.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts with an empty dispatcher whichever constructor is used, unlike Minecraft, where the
 * selection constructor registers the built-in commands.
 */
public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {}

    public Commands(CommandSelection selection, CommandBuildContext context) {}

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { // literal
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { // argument
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() { // getDispatcher
        return dispatcher;
    }

    /** Runs a command line (a leading '/' is dropped); errors go to the source as failure messages. */
    public int m_230957_(CommandSourceStack source, String command) { // performPrefixedCommand
        String line = command.startsWith("/") ? command.substring(1) : command;
        return performCommand(dispatcher.parse(new StringReader(line), source), line);
    }

    public int performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            // Executes without Forge's command event; syntax errors report the raw message and
            // plain context text rather than Minecraft's clickable snippet, and other errors get
            // constant English instead of a translated message.
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(fromMessage(e.getRawMessage()));
            if (e.getContext() != null) source.m_81352_(Component.m_237113_(e.getContext()));
            return 0;
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", command, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }

    private static Component fromMessage(Message message) {
        return message instanceof Component component ? component : Component.m_237113_(message.getString());
    }

    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }
}
