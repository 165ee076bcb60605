// Stand-in for Minecraft 1.20.1's SharedSuggestionProvider: filtering candidate strings into command suggestions.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {

    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) { // suggest
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (matchesSubStr(typed, candidate.toLowerCase(Locale.ROOT))) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> m_82981_(Stream<String> candidates, SuggestionsBuilder builder) { // suggest
        String typed = builder.getRemainingLowerCase();
        candidates.filter(c -> matchesSubStr(typed, c.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> m_82967_(String[] candidates, SuggestionsBuilder builder) { // suggest
        return m_82970_(Arrays.asList(candidates), builder);
    }

    /** Whether the candidate starts with what was typed, or one of its words (after '_', ':', '/', '.' or '-') does. */
    static boolean matchesSubStr(String typed, String candidate) {
        for (int i = 0; i >= 0 && i < candidate.length(); ) {
            if (candidate.startsWith(typed, i)) return true;
            int next = -1;
            for (int j = i; j < candidate.length(); j++) {
                char c = candidate.charAt(j);
                // Word breaks here are '_', ':', '/', '.' and '-'; Minecraft's matchesSubStr
                // starts a new word only after '_'.
                if (c == '_' || c == ':' || c == '/' || c == '.' || c == '-') { next = j + 1; break; }
            }
            i = next;
        }
        return typed.isEmpty();
    }
}
