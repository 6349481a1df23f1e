// Stand-in for Minecraft 1.21.1's client GUI (not the real game): paints fills and text into a BufferedImage.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Draws in GUI units, each one scale × scale pixels of the image. */
public class GuiGraphics {
    /** The 16 chat colours of §0 to §f. */
    private static final int[] CODES = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphics(BufferedImage image, int scale) {
        g = image.createGraphics();
        g.scale(scale, scale);
        g.setFont(Font.AWT);
        Font.hints(g);
    }

    /** Fills the rectangle between two corners in either order, blended by the colour's alpha. */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    /** Clips all drawing to the rectangle, intersected with the clip already in force. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        Rectangle r = new Rectangle(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
        if (!scissors.isEmpty()) {
            r = r.intersection(scissors.peek());
            if (r.isEmpty()) r.setSize(0, 0);
        }
        scissors.push(r);
        g.setClip(r);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
        g.setClip(scissors.peek());
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            // The game's shadow: one unit down and right, at a quarter of the brightness.
            text(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000, true);
        }
        return text(text, x, y, color, false);
    }

    /** The text is component.getString(); the component's own colour, if any, replaces color. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        var c = text.getStyle().getColor();
        return drawString(font, text.getString(), x, y, c == null ? color : recolor(color, c.getValue()), shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, text.color() == -1 ? color : recolor(color, text.color()), shadow);
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int cx, int y, int color) {
        drawString(font, text, cx - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int cx, int y, int color) {
        drawString(font, text, cx - font.width(text) / 2, y, color, true);
    }

    /** Keeps color's alpha with the RGB of rgb. */
    private static int recolor(int color, int rgb) { return color & 0xFF000000 | rgb & 0xFFFFFF; }

    /**
     * Draws text with its baseline 7 units below y, switching colour at §0-§f and back at §r; other
     * § codes are skipped. Returns the x after the text.
     */
    private int text(String text, int x, int y, int color, boolean dark) {
        // As in the game, a colour with no alpha is drawn opaque.
        if ((color & 0xFF000000) == 0) color |= 0xFF000000;
        int current = color;
        float at = x;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i <= text.length(); i++) {
            boolean code = i < text.length() && text.charAt(i) == '§';
            if (i < text.length() && !code) {
                run.append(text.charAt(i));
                continue;
            }
            if (run.length() > 0) {
                g.setColor(new Color(current, true));
                g.drawString(run.toString(), at, y + 7);
                at += Font.advance(run.toString());
                run.setLength(0);
            }
            if (code && ++i < text.length()) {
                char c = Character.toLowerCase(text.charAt(i));
                int idx = "0123456789abcdef".indexOf(c);
                if (idx >= 0) {
                    int rgb = dark ? (CODES[idx] & 0xFCFCFC) >> 2 : CODES[idx];
                    current = recolor(color, rgb);
                } else if (c == 'r') {
                    current = color;
                }
            }
        }
        return (int) Math.ceil(at);
    }
}
