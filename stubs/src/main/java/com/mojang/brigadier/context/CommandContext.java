// Stand-in for Mojang's Brigadier (not the real library): the source, input and parsed arguments of a command.
package com.mojang.brigadier.context;

import java.util.Map;

/** What a running command sees. No redirects or forks. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    /** @throws IllegalArgumentException if no argument has that name or its value is not of that class */
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getName()
                    + ", not " + clazz.getName());
        }
        return clazz.cast(value);
    }
}
