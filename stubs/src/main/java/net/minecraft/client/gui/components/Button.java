// Stand-in for Minecraft 1.21.1's client GUI (not the real game): a labelled box that runs an action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
    /**
     * The active check is the stub's own; the game's Button.onPress runs the action whatever
     * active is and leaves that check to click handling.
     */
    public void onPress() { if (active) onPress.onPress(this); }

    @Override
    public void onClick(double mouseX, double mouseY) { onPress(); }

    /** Grey box, white-edged when hovered or focused, darker when inactive; the label is clipped to the box. */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, active && (isHovered || isFocused()) ? 0xFFFFFFFF : 0xFF000000);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFF6F6F6F : 0xFF2C2C2C);
        var font = Minecraft.getInstance().font;
        int ty = y + (height - 8) / 2;
        // The game scrolls a label that is too wide for the button, but this stub only clips it.
        g.enableScissor(x + 1, y + 1, x + width - 1, y + height - 1);
        if (active) {
            g.drawCenteredString(font, getMessage(), x + width / 2, ty, 0xFFFFFFFF);
        } else {
            g.drawCenteredString(font, getMessage().getString(), x + width / 2, ty, 0xFFA0A0A0);
        }
        g.disableScissor();
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
