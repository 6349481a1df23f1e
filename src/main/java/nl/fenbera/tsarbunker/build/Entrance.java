package nl.fenbera.tsarbunker.build;

import java.util.Locale;

/** How the bunker is entered. {@link #STAIRS} and {@link #LIFT_BUBBLE} need a big hub. */
public enum Entrance {
    HATCH_LADDER, STAIRS, LIFT_SCAFFOLD, LIFT_BUBBLE;

    public String key() {
        return "tsarbunker.entrance." + name().toLowerCase(Locale.ROOT);
    }

    /** True when this entrance needs a big hub. */
    public boolean needsBigHub() {
        // STAIRS and LIFT_BUBBLE are the only entrances that need a big hub.
        return this == STAIRS || this == LIFT_BUBBLE;
    }

    /**
     * Any int maps to a constant: -1 gives LIFT_BUBBLE, and 4 gives HATCH_LADDER.
     */
    public static Entrance of(int ordinal) {
        Entrance[] v = values();
        return v[Math.floorMod(ordinal, v.length)];
    }
}
