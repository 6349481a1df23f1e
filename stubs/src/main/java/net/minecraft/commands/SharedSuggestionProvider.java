// Stand-in for Minecraft 1.21.1 (not the real game): suggests the given words that start with what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    /**
     * In this stub a word matches only when it starts with the typed text, while the game also
     * matches right after an underscore.
     */
    static CompletableFuture<Suggestions> suggest(Stream<String> words, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        words.filter(w -> w.toLowerCase(Locale.ROOT).startsWith(typed)).forEach(builder::suggest);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> words, SuggestionsBuilder builder) {
        java.util.List<String> list = new java.util.ArrayList<>();
        words.forEach(list::add);
        return suggest(list.stream(), builder);
    }

    static CompletableFuture<Suggestions> suggest(String[] words, SuggestionsBuilder builder) {
        return suggest(Arrays.stream(words), builder);
    }
}
