// Stand-in for Minecraft 1.21.1 (not the real game): the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GOLD(0xFFAA00), GRAY(0xAAAAAA), GREEN(0x55FF55), RED(0xFF5555), WHITE(0xFFFFFF), YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() { return color; }
}
