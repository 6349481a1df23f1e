// Stand-in for Minecraft 1.21.1's client GUI (not the real game): a one-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Text is only ever added at the end; there is no cursor to move. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) set(value.substring(0, maxLength));
    }

    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (!cut.equals(value)) set(cut);
    }

    public String getValue() { return value; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    /** Appends text at the end, cut to the maximum length, and tells the responder. */
    public void insertText(String text) {
        String v = value + text;
        set(v.length() > maxLength ? v.substring(0, maxLength) : v);
    }

    private void set(String v) {
        value = v;
        if (responder != null) responder.accept(v);
    }

    /** Black box with a grey border (white when focused); a focused box shows "_" after the text. */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        g.enableScissor(x + 1, y + 1, x + width - 1, y + height - 1);
        g.drawString(font, value + (isFocused() ? "_" : ""), x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
        g.disableScissor();
    }
}
