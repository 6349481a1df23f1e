package nl.fenbera.tsarbunker.build;

import java.util.Locale;

/** Room footprint and clear height. */
public enum RoomSize {
    SMALL(5, 5, 4),
    MEDIUM(7, 7, 4),
    LARGE(9, 9, 5);

    public final int width;
    public final int depth;
    /**
     * Number of air blocks between the floor and the ceiling.
     */
    public final int height; // clear block count

    RoomSize(int width, int depth, int height) {
        this.width = width;
        this.depth = depth;
        this.height = height;
    }

    /** Translation key for this size. */
    public String key() {
        return "tsarbunker.size." + name().toLowerCase(Locale.ROOT);
    }

    /** Size for an index, wrapping around in both directions. */
    public static RoomSize of(int i) {
        RoomSize[] v = values();
        // floorMod keeps negative indices in range. of(-1) is LARGE and of(3) is SMALL.
        return v[Math.floorMod(i, v.length)];
    }
}
