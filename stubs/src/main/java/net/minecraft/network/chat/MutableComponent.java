// Stand-in for Minecraft 1.21.1 (not the real game): a component with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override
    public String contents() {
        return literal != null ? literal : format(Language.getInstance().getOrDefault(key), args);
    }

    /** Fills %s and %N$s from the arguments, as the game's translations do; %% is a percent sign. */
    static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (pattern.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else if (j == i + 1 && pattern.charAt(j) == 's') {
                out.append(arg(args, next++));
                i = j;
            } else if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                out.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String arg(Object[] args, int i) {
        // A missing argument gives empty text here, where the game shows the translation
        // unformatted.
        if (i < 0 || i >= args.length) return "";
        // A component argument is flattened to plain text here; the game keeps it as a component
        // with its style.
        return args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent setStyle(Style s) {
        style = s;
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        return setStyle(op.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(literal, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    /**
     * Plain text here, unlike the game, whose toString spells out the component's structure.
     */
    @Override public String toString() { return getString(); }
}
