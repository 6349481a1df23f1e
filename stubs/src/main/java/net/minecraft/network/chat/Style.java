// Stand-in for Minecraft 1.21.1 (not the real game): a text style (its colour only, here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    public TextColor getColor() { return color; }
    public Style withColor(int rgb) { return new Style(TextColor.fromRgb(rgb)); }
    public Style applyFormat(ChatFormatting f) { return withColor(f.getColor()); }
}
