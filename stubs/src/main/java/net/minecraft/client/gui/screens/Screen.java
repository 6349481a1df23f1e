// Stand-in for Minecraft 1.21.1's client GUI (not the real game): a screen holding widgets, with stand-in input entry points.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static boolean shiftDown;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        clearFocus();
        widgets.clear();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Stand-in accessor for the host: the widgets in the order they were added. */
    public List<AbstractWidget> renderables() { return Collections.unmodifiableList(widgets); }
    public void clearFocus() { widgets.forEach(w -> w.setFocused(false)); }
    public void tick() {}

    /** As in the game since 1.20.2, the background is drawn first, then every widget. */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (AbstractWidget w : List.copyOf(widgets)) {
            w.render(g, mouseX, mouseY, partialTick);
        }
    }

    /** Stand-in for the game's dimmed, blurred world: one translucent dark fill. */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    /**
     * Stand-in for the game's mouse handling: the first widget that takes the click gets the focus,
     * every other widget loses it.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.mouseClicked(mouseX, mouseY, button)) {
                // The click may have rebuilt the widgets; focus only one that is still on screen.
                clearFocus();
                if (widgets.contains(w)) w.setFocused(true);
                return true;
            }
        }
        return false;
    }

    public void onClose() { minecraft.setScreen(null); }
    public boolean isPauseScreen() { return true; }
    public static boolean hasShiftDown() { return shiftDown; }

    /** Stand-in for the keyboard: the host sets whether shift counts as held. */
    public static void setShiftDown(boolean down) { shiftDown = down; }
}
