// Stand-in for Minecraft 1.21.1's client GUI (not the real game): measures and wraps text with an AWT font.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** Text metrics in GUI units: AWT sans-serif at size 8, § codes are neither drawn nor measured. */
public class Font {
    static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    static {
        hints(MEASURE);
    }

    public final int lineHeight = 9;

    /** Same hints for measuring and drawing, so scaled glyph advances match the measured widths. */
    static void hints(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /** Advance of text without § codes, in GUI units. */
    static float advance(String plain) {
        synchronized (MEASURE) {
            return (float) AWT.getStringBounds(plain, MEASURE.getFontRenderContext()).getWidth();
        }
    }

    /** Text with every § and the character after it removed. */
    static String strip(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '§') {
                i++;
            } else {
                b.append(s.charAt(i));
            }
        }
        return b.toString();
    }

    public int width(String text) { return (int) Math.ceil(advance(strip(text))); }
    public int width(FormattedText text) { return width(text.getString()); }

    /**
     * Greedy word wrap to maxWidth; a word wider than a whole line is broken between characters, and
     * a § colour code still active at a line break is carried to the next line. Never empty.
     */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        var style = text instanceof Component c ? c.getStyle() : null;
        List<FormattedCharSequence> out = new ArrayList<>();
        String code = "";
        for (String para : text.getString().split("\n", -1)) {
            String line = code;
            for (String word : para.split(" ", -1)) {
                String next = line.equals(code) ? line + word : line + " " + word;
                if (width(next) <= maxWidth || line.equals(code)) {
                    line = next;
                } else {
                    out.add(FormattedCharSequence.forward(line, style));
                    code = lastCode(line, code);
                    line = code + word;
                }
                // A word wider than a whole line: cut off the longest head that fits.
                while (width(line) > maxWidth && strip(line).length() > 1) {
                    int cut = line.length() - 1;
                    while (cut > 1 && (width(line.substring(0, cut)) > maxWidth || line.charAt(cut - 1) == '§')) cut--;
                    if (strip(line.substring(0, cut)).isEmpty()) break; // not even one character fits
                    out.add(FormattedCharSequence.forward(line.substring(0, cut), style));
                    code = lastCode(line.substring(0, cut), code);
                    line = code + line.substring(cut);
                }
            }
            out.add(FormattedCharSequence.forward(line, style));
            code = lastCode(line, code);
        }
        return out;
    }

    /** The § colour code in force at the end of line, which began with code ("" when none). */
    private static String lastCode(String line, String code) {
        for (int i = 0; i + 1 < line.length(); i++) {
            if (line.charAt(i) != '§') continue;
            char c = Character.toLowerCase(line.charAt(++i));
            if (c == 'r') code = "";
            else if ("0123456789abcdef".indexOf(c) >= 0) code = "§" + c;
        }
        return code;
    }
}
