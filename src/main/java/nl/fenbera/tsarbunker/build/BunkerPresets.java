/*
 * Builds the five fixed presets while the class initialises, each through register, which appends
 * it to one shared list in declaration order. That list then answers lookups by position, by id
 * and the reverse lookup, so index 0 is the shelter and index 4 the research preset. Helper
 * methods turn enum choices into a BunkerSettings of ordinals and wrap the room lists for each
 * floor.
 */
package nl.fenbera.tsarbunker.build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The built-in bunker presets (see {@link BunkerPreset}), built once at class-init. */
public final class BunkerPresets {

    /**
     * This must stay declared above the preset constants, because static fields initialise in
     * textual order and register would otherwise add to a null list. It is only filled during
     * class initialisation.
     */
    private static final List<BunkerPreset> ALL = new ArrayList<>();

    /** Quick single-room fallout shelter. */
    public static final BunkerPreset SHELTER = register("shelter", settings(
            1, 1, RoomSize.LARGE, 3, 1, 8, WallMaterial.STONE_BRICKS, FloorMaterial.SMOOTH_STONE,
            Lighting.LANTERN, Entrance.HATCH_LADDER, 1001L),
            RoomType.SHELTER, levels(chain()), levels(chain()), false);

    /** Command bunker with radio room, living spaces and a generator. */
    public static final BunkerPreset COMMAND_BUNKER = register("command", settings(
            8, 1, RoomSize.MEDIUM, 5, 2, 20, WallMaterial.POLISHED_DEEPSLATE, FloorMaterial.POLISHED_ANDESITE,
            Lighting.SEA_LANTERN, Entrance.STAIRS, 2002L),
            RoomType.ENTRY, levels(chain(RoomType.AIRLOCK, RoomType.COMMAND)),
            levels(chain(RoomType.RADIO, RoomType.DORM, RoomType.KITCHEN, RoomType.INFIRMARY, RoomType.GENERATOR)), false);

    /** Silo complex with launch control, a warhead store and the silo itself. */
    public static final BunkerPreset SILO_COMPLEX = register("silo", settings(
            7, 1, RoomSize.LARGE, 6, 2, 35, WallMaterial.REINFORCED_DEEPSLATE, FloorMaterial.POLISHED_DEEPSLATE,
            Lighting.REDSTONE_LAMP, Entrance.STAIRS, 3003L),
            RoomType.ENTRY, levels(chain(RoomType.AIRLOCK, RoomType.LAUNCH_CONTROL, null, RoomType.SILO)),
            levels(chain(RoomType.WARHEAD_STORE, RoomType.DORM, RoomType.GENERATOR)), false);

    /** Large government bunker: deep shaft, blast door and three floors. */
    public static final BunkerPreset GOVERNMENT = register("government", settings(
            18, 3, RoomSize.LARGE, 6, 2, 45, WallMaterial.GRAY_CONCRETE, FloorMaterial.POLISHED_ANDESITE,
            Lighting.SEA_LANTERN, Entrance.LIFT_SCAFFOLD, 4004L),
            RoomType.ENTRY, levels(chain(RoomType.AIRLOCK, RoomType.CONFERENCE), chain(), chain()),
            levels(chain(RoomType.COMMAND, RoomType.ARMORY, RoomType.STORAGE),
                    chain(RoomType.DORM, RoomType.DORM, RoomType.DORM, RoomType.CANTEEN, RoomType.KITCHEN),
                    chain(RoomType.HOSPITAL, RoomType.GENERATOR_HALL, RoomType.WATER_PURIFICATION, RoomType.STORAGE, RoomType.WATER_TANK)), true);

    /** Four-floor research bunker with airlock labs and long-term accommodation. */
    public static final BunkerPreset RESEARCH = register("research", settings(
            21, 4, RoomSize.MEDIUM, 4, 2, 60, WallMaterial.DEEPSLATE_TILES, FloorMaterial.POLISHED_DEEPSLATE,
            Lighting.SEA_LANTERN, Entrance.LIFT_BUBBLE, 5005L),
            RoomType.ENTRY, levels(chain(RoomType.AIRLOCK, RoomType.LAB), chain(), chain(RoomType.AIRLOCK, RoomType.QUARANTINE), chain()),
            levels(chain(RoomType.OBSERVATION, RoomType.STORAGE, RoomType.DORM),
                    chain(RoomType.LAB, RoomType.OBSERVATION, RoomType.SERVER_ROOM, RoomType.KITCHEN),
                    chain(RoomType.QUARANTINE, RoomType.INFIRMARY),
                    chain(RoomType.GREENHOUSE, RoomType.GENERATOR, RoomType.DORM, RoomType.WATER_TANK)), false);

    /**
     * The view is read-only, so callers cannot add or remove presets.
     */
    public static List<BunkerPreset> all() { return Collections.unmodifiableList(ALL); }

    /**
     * An out-of-range index, including a negative one, gives null rather than an exception, so
     * callers must check the result.
     */
    public static BunkerPreset get(int index) {
        return index >= 0 && index < ALL.size() ? ALL.get(index) : null;
    }

    /**
     * This is a linear scan by exact, case-sensitive id, and an unknown id gives null.
     */
    public static BunkerPreset byId(String id) {
        for (BunkerPreset p : ALL) if (p.id().equals(id)) return p;
        return null;
    }

    /**
     * This is the inverse of get and returns -1 for a preset not held here. Records compare by
     * their components, so an equal preset built elsewhere also matches.
     */
    public static int indexOf(BunkerPreset p) { return ALL.indexOf(p); }

    /**
     * Each preset is appended in call order, which fixes the indexes that get and indexOf use.
     */
    private static BunkerPreset register(String id, BunkerSettings s, RoomType hub,
                                         List<List<RoomType>> chains, List<List<RoomType>> extras, boolean blastDoor) {
        BunkerPreset p = new BunkerPreset(id, s, hub, chains, extras, blastDoor);
        ALL.add(p);
        return p;
    }

    /**
     * Enums are stored as ordinals, as BunkerSettings expects, and nothing is clamped here. Every
     * preset enables all toggleable rooms and tsar gear, so only the listed fields vary.
     */
    private static BunkerSettings settings(int rooms, int floors, RoomSize size, int corridor, int width, int depth,
                                           WallMaterial wall, FloorMaterial floor, Lighting light, Entrance entrance, long seed) {
        BunkerSettings s = new BunkerSettings();
        s.rooms = rooms;
        s.floors = floors;
        s.size = size.ordinal();
        s.corridorLength = corridor;
        s.corridorWidth = width;
        s.depth = depth;
        s.wall = wall.ordinal();
        s.floor = floor.ordinal();
        s.light = light.ordinal();
        s.entrance = entrance.ordinal();
        // One bit is set per toggleable room: with nine toggles, (1 << 9) - 1 = 511 sets bits 0 to
        // 8.
        s.roomMask = (1 << RoomType.toggles().size()) - 1;
        s.tsarGear = true;
        s.seed = seed;
        return s;
    }

    /**
     * Arrays.asList keeps null entries, which List.of would reject with an exception, and the silo
     * preset's chain holds one. The wrapper blocks writes through the returned list.
     */
    private static List<RoomType> chain(RoomType... rooms) {
        return Collections.unmodifiableList(Arrays.asList(rooms));
    }

    /**
     * List.of rejects null, so every listed floor needs a chain, even an empty one. Floors past
     * the listed ones fall back to an empty list in BunkerPreset.
     */
    @SafeVarargs
    private static List<List<RoomType>> levels(List<RoomType>... perFloor) {
        return List.of(perFloor);
    }

    /**
     * The class holds only static data, so it has no instances.
     */
    private BunkerPresets() {}
}
