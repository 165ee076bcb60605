// Stand-in for Minecraft 1.20.1's BlockPosArgument: a block position argument with absolute, ~relative and ^local coordinates.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;

/**
 * Suggests only the tilde forms, and nothing once another character starts the input, where
 * Minecraft offers the targeted block's coordinates and a caret form for local input.
 */
public class BlockPosArgument implements ArgumentType<Coordinates> {
    public static BlockPosArgument m_118239_() { // blockPos
        return new BlockPosArgument();
    }

    public static BlockPos m_264582_(CommandContext<CommandSourceStack> context, String name) { // getBlockPos
        return context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        return Coordinates.parse(reader);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        String typed = builder.getRemaining();
        if (!typed.isEmpty() && typed.charAt(0) != '~' && typed.charAt(0) != '^') return Suggestions.empty();
        return SharedSuggestionProvider.m_82970_(List.of("~", "~ ~", "~ ~ ~"), builder);
    }
}
