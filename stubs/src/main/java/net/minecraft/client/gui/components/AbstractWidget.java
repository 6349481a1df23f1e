// Stand-in for Minecraft 1.21.1's client GUI (not the real game): a rectangle on screen that renders and takes clicks.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    private boolean focused;
    protected boolean isHovered;
    public boolean active = true;
    public boolean visible = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public final void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = inside(mouseX, mouseY);
        renderWidget(g, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    public void onClick(double mouseX, double mouseY) {}

    /** Stand-in for the game's mouse handling: a left click inside an active, visible widget runs onClick. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike the game's widget, which plays the click sound before calling onClick, this stub
        // plays no sound.
        if (!active || !visible || button != 0 || !inside(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    private boolean inside(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }
    public Component getMessage() { return message; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
}
