// Stand-in for Minecraft 1.21.1 (not the real game): an RGB text colour.
package net.minecraft.network.chat;

public record TextColor(int value) {
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }
    public int getValue() { return value; }
}
