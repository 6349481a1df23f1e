// Stand-in for Minecraft 1.21.1 (not the real game): a text style (colour and bold only here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, false);

    private final TextColor color;
    private final boolean bold;

    private Style(TextColor color, boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public TextColor getColor() { return color; }
    public boolean isBold() { return bold; }
    public Style withColor(int rgb) { return new Style(TextColor.fromRgb(rgb), bold); }
    public Style withColor(ChatFormatting f) { return f.isColor() ? withColor(f.getColor()) : this; }
    public Style withBold(boolean b) { return new Style(color, b); }

    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        return f == ChatFormatting.BOLD ? withBold(true) : withColor(f);
    }
}
