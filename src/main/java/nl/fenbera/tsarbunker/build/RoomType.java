package nl.fenbera.tsarbunker.build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bunker rooms and their properties; the toggleable ones carry bits 0-8.
 */
public enum RoomType {
    /**
     * Toggleable rooms come first and their bits run 0-8 without gaps. Ordinals feed of(int), so
     * reordering constants changes which room a stored ordinal means.
     */
    DORM        ('S',  0, RoomSize.SMALL,  0),   // S - sleeping quarters
    STORAGE     ('O',  1, RoomSize.SMALL,  0),   // O - storage
    KITCHEN     ('K',  2, RoomSize.SMALL,  0),
    INFIRMARY   ('Z',  3, RoomSize.SMALL,  0),
    GENERATOR   ('G',  4, RoomSize.SMALL,  0),
    ARMORY      ('W',  5, RoomSize.SMALL,  0),   // W - weapons
    COMMAND     ('C',  6, RoomSize.MEDIUM, 0),
    AIRLOCK     ('L',  7, null,           3),    // L - fixed interior, not size-based
    WATER_TANK  ('T',  8, RoomSize.SMALL,  0),

    // Non-toggle rooms (toggleBit < 0).
    // Hubs first (ENTRY/STAIRWELL/SHELTER).
    ENTRY       ('E', -1, RoomSize.SMALL,  0),
    /**
     * Letters repeat ('E' for all three hubs, 'C', 'O', 'K' and more), so a letter alone does not
     * identify one type.
     */
    STAIRWELL   ('E', -1, RoomSize.SMALL,  0),
    SHELTER     ('E', -1, RoomSize.LARGE,  0),
    RADIO       ('R', -1, RoomSize.SMALL,  0),                     // R
    LAUNCH_CONTROL ('C', -1, RoomSize.MEDIUM, 0),                  // C (silo command)
    SILO        ('X', -1, null,            7),                      // X - fixed interior, not size-based
    WARHEAD_STORE ('O', -1, RoomSize.SMALL,  0),
    CONFERENCE  ('V', -1, RoomSize.LARGE,  0),                     // V - conference
    CANTEEN     ('K', -1, RoomSize.LARGE,  0),
    HOSPITAL    ('Z', -1, RoomSize.LARGE,  0),
    GENERATOR_HALL ('G', -1, RoomSize.LARGE, 0),
    WATER_PURIFICATION ('T', -1, RoomSize.MEDIUM, 0),
    LAB         ('B',  -1, RoomSize.MEDIUM, 0),                     // B - lab
    OBSERVATION ('Y',  -1, RoomSize.MEDIUM, 0),                     // Y
    QUARANTINE  ('Q',  -1, RoomSize.MEDIUM, 0),
    SERVER_ROOM ('D',  -1, RoomSize.MEDIUM, 0),                     // D
    GREENHOUSE  ('H',  -1, RoomSize.LARGE,  0);                      // H

    /** One-letter code for the room. */
    public final char letter;
    /**
     * Bit index for the player toggle, or -1 for rooms that cannot be toggled.
     */
    public final int toggleBit;
    /** Minimum size tier; null for fixed-size rooms like AIRLOCK and SILO (where fixedInterior > 0). */
    public final RoomSize minSize;
    /** Fixed interior sides when this room should NOT pick by size(e.g. AIRLOCK=3). 0=size-based. */
    public final int fixedInterior;

    RoomType(char letter, int toggleBit, RoomSize minSize, int fixedInterior) {
        this.letter = letter; this.toggleBit = toggleBit; this.minSize = minSize; this.fixedInterior = fixedInterior;
    }

    /**
     * Locale.ROOT keeps ids the same under any default locale. Renaming a constant changes its id
     * and translation key.
     */
    public String id() { return name().toLowerCase(Locale.ROOT); }
    public String key() { return "tsarbunker.room." + id(); }

    /** Entry, stairwell and shelter act as hubs. */
    public boolean isHub() { return this == ENTRY || this == STAIRWELL || this == SHELTER; }

    /** Max neighbour links in the connectivity graph. */
    public int maxDegree() { return this == SHELTER ? 0 : this == AIRLOCK ? 2 : this == SILO ? 1 : 4; }

    /** The 9 player-toggleable rooms, ordered by their bit (0-8). */
    public static List<RoomType> toggles() {
        List<RoomType> out = new ArrayList<>();
        for (RoomType t : values()) if (t.toggleBit >= 0) out.add(t);
        // The sort keeps bit order even if declaration order changes. Each call returns a new
        // list.
        out.sort((a, b) -> Integer.compare(a.toggleBit, b.toggleBit));
        return out;
    }

    public static RoomType of(int ordinal) {
        RoomType[] v = values();
        // Out-of-range ordinals clamp rather than throw: -3 gives DORM, 99 gives GREENHOUSE.
        return v[Math.max(0, Math.min(v.length - 1, ordinal))];
    }
}
