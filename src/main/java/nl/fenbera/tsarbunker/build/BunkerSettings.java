package nl.fenbera.tsarbunker.build;

import java.util.Arrays;

/**
 * Every knob the bunker UI exposes, as plain serialisable fields. Enums are stored as their
 * ordinals, so this class stays free of Minecraft types. {@link #clamp(int, int)} forces every
 * field into its legal range.
 *
 * <p>Every tunable field has a stable index ({@link #F_ROOMS} … {@link #F_TSAR}) used by
 * {@link #get}/{@link #set}.
 */
public final class BunkerSettings {

    /* Bounds used by clamp. */
    public static final int MIN_ROOMS = 2, MAX_ROOMS = 24;
    public static final int MIN_FLOORS = 1, MAX_FLOORS = 4;
    public static final int MIN_CORRIDOR = 3, MAX_CORRIDOR = 15;
    public static final int MIN_WIDTH = 1, MAX_WIDTH = 3;
    public static final int MIN_DEPTH = 8, MAX_DEPTH = 60;

    /* Stable field indexes for get/set. Values mirror the declaration order below. */
    public static final int F_ROOMS = 0, F_FLOORS = 1, F_SIZE = 2, F_CORRIDOR = 3, F_WIDTH = 4,
            F_DEPTH = 5, F_WALL = 6, F_FLOOR = 7, F_LIGHT = 8, F_ENTRANCE = 9,
            F_MASK = 10, F_TSAR = 11;

    public int rooms = 8;
    public int floors = 1;
    public int size = RoomSize.MEDIUM.ordinal();
    public int corridorLength = 5;
    public int corridorWidth = 2;
    public int depth = 16;
    public int wall = WallMaterial.POLISHED_DEEPSLATE.ordinal();
    public int floor = FloorMaterial.POLISHED_ANDESITE.ordinal();
    public int light = Lighting.LANTERN.ordinal();
    public int entrance = Entrance.HATCH_LADDER.ordinal();
    /** Bitmask over {@link RoomType#toggleBit}: which toggleable rooms the layout may seed. */
    public int roomMask = 511;
    /** Whether tsar gear is included. */
    public boolean tsarGear = true;

    public long seed = 1;

    /** A field-for-field copy. */
    public BunkerSettings copy() {
        // The copy goes through pack/unpack, so a field left out of pack is also lost from copy,
        // equals and hashCode.
        return unpack(pack());
    }

    public RoomSize roomSize() { return RoomSize.of(size); }
    public WallMaterial wallMaterial() { return WallMaterial.of(wall); }
    public FloorMaterial floorMaterial() { return FloorMaterial.of(floor); }
    public Lighting lighting() { return Lighting.of(light); }
    public Entrance entranceType() { return Entrance.of(entrance); }

    /** Whether the layout may seed this room. Room types without a toggle bit are never enabled. */
    public boolean enabled(RoomType type) {
        // A negative toggleBit means the type has no toggle, so it is never enabled, whatever the
        // mask holds.
        return type.toggleBit >= 0 && (roomMask & (1 << type.toggleBit)) != 0;
    }

    /** Clamps every field into its legal range, with the room and depth ceilings further limited
     *  by {@code maxRooms} and {@code maxDepth}. */
    public BunkerSettings clamp(int maxRooms, int maxDepth) {
        // The caller's ceiling can only tighten MAX_ROOMS, and never below MIN_ROOMS. With
        // maxRooms 10, rooms 30 becomes 10; with maxRooms 0, the ceiling is still 2.
        rooms = clamp(rooms, MIN_ROOMS, Math.max(MIN_ROOMS, Math.min(MAX_ROOMS, maxRooms)));
        floors = clamp(floors, MIN_FLOORS, MAX_FLOORS);
        size = clamp(size, 0, RoomSize.values().length - 1);
        corridorLength = clamp(corridorLength, MIN_CORRIDOR, MAX_CORRIDOR);
        corridorWidth = clamp(corridorWidth, MIN_WIDTH, MAX_WIDTH);
        depth = clamp(depth, MIN_DEPTH, Math.max(MIN_DEPTH, Math.min(MAX_DEPTH, maxDepth)));
        // Enum indexes wrap rather than clamp, matching the of() lookups: -1 becomes the last
        // constant.
        wall = Math.floorMod(wall, WallMaterial.values().length);
        floor = Math.floorMod(floor, FloorMaterial.values().length);
        light = Math.floorMod(light, Lighting.values().length);
        entrance = Math.floorMod(entrance, Entrance.values().length);
        // Drops bits above the current number of room toggles.
        roomMask &= (1 << RoomType.toggles().size()) - 1;
        return this;
    }

    /** Clamps against the default room and depth ceilings. */
    public BunkerSettings clamp() {
        return clamp(MAX_ROOMS, MAX_DEPTH);
    }

    /** Sets one field by index; returns {@code false} for an unknown index. */
    public boolean set(int field, int v) {
        switch (field) {
            case F_ROOMS -> rooms = v;
            case F_FLOORS -> floors = v;
            case F_SIZE -> size = v;
            case F_CORRIDOR -> corridorLength = v;
            case F_WIDTH -> corridorWidth = v;
            case F_DEPTH -> depth = v;
            case F_WALL -> wall = v;
            case F_FLOOR -> floor = v;
            case F_LIGHT -> light = v;
            case F_ENTRANCE -> entrance = v;
            case F_MASK -> roomMask = v;
            case F_TSAR -> tsarGear = v != 0;
            default -> { return false; }
        }
        return true;
    }

    /**
     * An unknown index returns 0, which cannot be told apart from a real 0.
     */
    public int get(int field) {
        return switch (field) {
            case F_ROOMS -> rooms;
            case F_FLOORS -> floors;
            case F_SIZE -> size;
            case F_CORRIDOR -> corridorLength;
            case F_WIDTH -> corridorWidth;
            case F_DEPTH -> depth;
            case F_WALL -> wall;
            case F_FLOOR -> floor;
            case F_LIGHT -> light;
            case F_ENTRANCE -> entrance;
            case F_MASK -> roomMask;
            case F_TSAR -> tsarGear ? 1 : 0;
            default -> 0;
        };
    }

    /** Fraction of damage the shelter absorbs: a depth term that grows from the minimum depth to
     *  the maximum, plus the wall material's shielding, clamped to [0,1]. */
    public double shelterReduction() {
        // Depth maps linearly from 8 to 60 (span 52) onto 0.78 to 1.0; depth 34 gives 0.89, and
        // anything below 8 counts as 8.
        double depthFactor = 0.78 + 0.22 * (Math.max(0, depth - MIN_DEPTH) / (double) (MAX_DEPTH - MIN_DEPTH));
        return Math.max(0.0, Math.min(1.0, depthFactor + wallMaterial().shielding));
    }

    /** The wire/NBT form: all fields in declaration order, seed split into hi/lo ints.
     *  {@link #unpack} mirrors it. */
    public int[] pack() {
        // The array positions are the stored format; unpack reads the same indexes, so fields may
        // only be appended.
        return new int[] { rooms, floors, size, corridorLength, corridorWidth, depth,
                wall, floor, light, entrance, roomMask, tsarGear ? 1 : 0,
                (int) (seed >>> 32), (int) seed };
    }

    public static BunkerSettings unpack(int[] v) {
        BunkerSettings s = new BunkerSettings();
        // A null or short array yields defaults with no partial read; extra trailing elements are
        // ignored.
        if (v == null || v.length < 14) return s;
        s.rooms = v[0]; s.floors = v[1]; s.size = v[2]; s.corridorLength = v[3];
        s.corridorWidth = v[4]; s.depth = v[5]; s.wall = v[6]; s.floor = v[7];
        s.light = v[8]; s.entrance = v[9]; s.roomMask = v[10]; s.tsarGear = v[11] != 0;
        // The low half is masked so its sign does not spill over the high bits: lo = -1 adds
        // 0xFFFFFFFF, not -1L.
        s.seed = ((long) v[12] << 32) | (v[13] & 0xFFFFFFFFL);
        return s;
    }

    private static int clamp(int val, int lo, int hi) {
        return Math.max(lo, Math.min(hi, val));
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares every packed field, including the seed.
        return o instanceof BunkerSettings b && Arrays.equals(pack(), b.pack());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(pack());
    }

    @Override
    public String toString() {
        return "BunkerSettings" + Arrays.toString(pack());
    }
}
