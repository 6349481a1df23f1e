// Stand-in for Mojang's Brigadier (not the real library): an error in command input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command could not be parsed or run; knows where in the input it went wrong when given the input. */
public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString());
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by the position and the input up to it when the input is known. */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        return text + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length()))
                + "<--[HERE]";
    }
}
