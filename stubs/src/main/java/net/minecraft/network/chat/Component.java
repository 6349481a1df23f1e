// Stand-in for Minecraft 1.21.1 (not the real game): chat text, literal or translated through the loaded language.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends com.mojang.brigadier.Message, FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    /** The text of this component alone, without its siblings. */
    String contents();

    @Override
    default String getString() {
        StringBuilder b = new StringBuilder(contents());
        for (Component c : getSiblings()) b.append(c.getString());
        return b.toString();
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
