/*
 * Lists the floor surfaces, each carrying the block id it is laid in, a translation key built from
 * its lowercased name, and a lookup from a stored ordinal.
 */
package nl.fenbera.tsarbunker.build;

import java.util.Locale;

/** Floor surfaces, each with the id of the block it is laid in. */
public enum FloorMaterial {
    SMOOTH_STONE("minecraft:smooth_stone"),
    POLISHED_ANDESITE("minecraft:polished_andesite"),
    POLISHED_DEEPSLATE("minecraft:polished_deepslate"),
    DEEPSLATE_TILES("minecraft:deepslate_tiles"),
    GRAY_CONCRETE("minecraft:gray_concrete"),
    POLISHED_BLACKSTONE_BRICKS("minecraft:polished_blackstone_bricks");

    public final String block;

    FloorMaterial(String block) {
        this.block = block;
    }

    public String key() {
        return "tsarbunker.floor." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * floorMod wraps any int onto a constant: of(-1) gives POLISHED_BLACKSTONE_BRICKS and of(6)
     * gives SMOOTH_STONE.
     */
    public static FloorMaterial of(int ordinal) {
        FloorMaterial[] v = values();
        return v[Math.floorMod(ordinal, v.length)];
    }
}
