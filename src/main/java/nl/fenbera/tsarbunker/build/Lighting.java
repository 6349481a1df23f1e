/*
 * Names four light sources with translation keys and wraps any integer, negative included, onto
 * one of them.
 */
package nl.fenbera.tsarbunker.build;

import java.util.Locale;

/** Light sources, each with a translation key. */
public enum Lighting {
    LANTERN, SEA_LANTERN, REDSTONE_LAMP, SHROOMLIGHT;

    public String key() {
        return "tsarbunker.light." + name().toLowerCase(Locale.ROOT);
    }

    public static Lighting of(int i) {
        Lighting[] v = values();
        // floorMod keeps the index in range even for negatives: of(-1) gives SHROOMLIGHT, of(4)
        // gives LANTERN.
        return v[Math.floorMod(i, v.length)];
    }
}
