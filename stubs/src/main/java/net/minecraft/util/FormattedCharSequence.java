// Stand-in for Minecraft 1.21.1's client GUI (not the real game): one line of text ready to draw, with an optional colour.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** One drawable line: its text (may hold § codes) and its colour, or -1 for the draw colour. */
public interface FormattedCharSequence {
    String text();

    default int color() { return -1; }

    /** A line with the style's colour, if it has one. */
    static FormattedCharSequence forward(String text, Style style) {
        int color = style == null || style.getColor() == null ? -1 : style.getColor().getValue() & 0xFFFFFF;
        return new FormattedCharSequence() {
            @Override public String text() { return text; }
            @Override public int color() { return color; }
        };
    }
}
