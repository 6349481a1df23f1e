/*
 * Lists the outer wall choices, each pairing a vanilla block id with a blast resistance and a
 * shielding fraction; ratingKey sorts the resistance into three translation keys, and of turns any
 * int, even a negative or too-large one, into a constant by wrapping.
 */
package nl.fenbera.tsarbunker.build;

import java.util.Locale;

/**
 * Outer wall material: a vanilla block id with its blast resistance and shielding value.
 */
public enum WallMaterial {
    REINFORCED_DEEPSLATE("minecraft:reinforced_deepslate", 1200.0f, 0.25),
    OBSIDIAN            ("minecraft:obsidian",             1200.0f, 0.22),
    POLISHED_DEEPSLATE  ("minecraft:polished_deepslate",   6.0f,   0.14),
    DEEPSLATE_TILES     ("minecraft:deepslate_tiles",      6.0f,   0.15),
    STONE_BRICKS        ("minecraft:stone_bricks",         6.0f,   0.12),
    GRAY_CONCRETE       ("minecraft:gray_concrete",        1.8f,   0.10),
    IRON_BLOCK          ("minecraft:iron_block",           6.0f,   0.18);

    public final String block;
    public final float blastResistance;
    public final double shielding;

    WallMaterial(String block, float resistance, double shielding) {
        this.block = block; this.blastResistance = resistance; this.shielding = shielding;
    }

    /**
     * The key is built from the constant's name, so renaming a constant changes its translation
     * key.
     */
    public String key() { return "tsarbunker.wall." + name().toLowerCase(Locale.ROOT); }

    /** Translation key for the blast-resistance rating. */
    public String ratingKey() {
        if (blastResistance >= 1000) return "tsarbunker.blast.best";  // 1200: obsidian/reinforced
        if (blastResistance >= 6) return "tsarbunker.blast.good";  // 6: deepslate/stone/iron
        return "tsarbunker.blast.weak";  // concrete
    }

    /**
     * floorMod wraps rather than clamps: with seven constants, of(7) gives REINFORCED_DEEPSLATE
     * and of(-1) gives IRON_BLOCK.
     */
    public static WallMaterial of(int i) { WallMaterial[] v = values(); return v[Math.floorMod(i, v.length)]; }
}
