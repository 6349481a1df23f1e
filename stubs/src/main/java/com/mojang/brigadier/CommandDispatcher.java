// Stand-in for Mojang's Brigadier (not the real library): registers, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * The command tree. Input is read node by node, each node's text followed by a single space: at a
 * node, literal children are tried before argument children, and only children the source may use.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
    private static final SimpleCommandExceptionType INCORRECT_ARGUMENT =
            new SimpleCommandExceptionType(() -> "Incorrect argument for command");

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses the whole input and runs the command of the node it ends on.
     *
     * @throws CommandSyntaxException on a parse error, when the last node has no command, or when
     *                                input is left that no node takes
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        int end = 0;
        while (true) {
            CommandNode<S> next = step(node, reader, source, arguments);
            if (next == null) {
                // The separating space is left unread as well.
                reader.setCursor(end);
                break;
            }
            node = next;
            end = reader.getCursor();
            if (!reader.canRead()) {
                break;
            }
            reader.skip();
        }
        if (node.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        if (reader.canRead()) {
            throw INCORRECT_ARGUMENT.createWithContext(reader);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /**
     * Completions for the last, unfinished part of the input. A simplification of the real
     * dispatcher, which takes the result of a separate parse step instead of the input and source.
     * Nodes are walked as {@link #execute} does, a node counting as finished only when a space
     * follows it; the suggestions come from the usable children of the last finished node.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        int start;
        CommandContext<S> context;
        while (true) {
            start = reader.getCursor();
            context = new CommandContext<>(source, input, arguments);
            CommandNode<S> next;
            try {
                next = step(node, reader, source, arguments);
            } catch (CommandSyntaxException e) {
                next = null;
            }
            if (next == null || !reader.canRead()) {
                break;
            }
            reader.skip();
            node = next;
        }
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        List<Suggestion> literals = new ArrayList<>();
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.getLiteral().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    literals.add(new Suggestion(start, literal.getLiteral()));
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                try {
                    futures.add(argument.getCustomSuggestions() != null
                            ? argument.getCustomSuggestions().getSuggestions(context, builder)
                            : argument.getType().listSuggestions(context, builder));
                } catch (CommandSyntaxException e) {
                    // A provider that fails adds nothing.
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(v -> {
            List<Suggestion> all = new ArrayList<>(literals);
            for (CompletableFuture<Suggestions> future : futures) {
                all.addAll(future.join().getList());
            }
            return new Suggestions(all);
        });
    }

    /**
     * Reads one child of {@code node} from the cursor. A match must end at the end of the input or
     * at a space, and the cursor is left there; an argument's value goes into {@code arguments}.
     * Without a match the cursor is put back and the result is null, unless an argument child
     * failed to parse, whose error is thrown then.
     */
    private CommandNode<S> step(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String input = reader.getString();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && child.canUse(source)) {
                int end = start + literal.getLiteral().length();
                if (input.startsWith(literal.getLiteral(), start) && (end == input.length() || input.charAt(end) == ' ')) {
                    reader.setCursor(end);
                    return child;
                }
            }
        }
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                try {
                    Object value = argument.getType().parse(reader);
                    if (reader.getCursor() > start && (!reader.canRead() || reader.peek() == ' ')) {
                        arguments.put(argument.getName(), value);
                        return child;
                    }
                    // An empty parse is no match; one followed by other text is an error.
                    if (reader.getCursor() > start && error == null) {
                        error = INCORRECT_ARGUMENT.createWithContext(reader);
                    }
                } catch (CommandSyntaxException e) {
                    if (error == null) {
                        error = e;
                    }
                }
                reader.setCursor(start);
            }
        }
        if (error != null) {
            throw error;
        }
        return null;
    }
}
