// Stand-in for Mojang's Brigadier (not the real library): a set of completions.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

/** Completions sorted by text, each text once. */
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> suggestions;

    /** Sorts the given suggestions by text; of several with the same text the first is kept. */
    public Suggestions(List<Suggestion> suggestions) {
        Map<String, Suggestion> byText = new TreeMap<>();
        for (Suggestion s : suggestions) {
            byText.putIfAbsent(s.getText(), s);
        }
        this.suggestions = List.copyOf(byText.values());
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public List<Suggestion> getList() {
        return suggestions;
    }

    public boolean isEmpty() {
        return suggestions.isEmpty();
    }
}
