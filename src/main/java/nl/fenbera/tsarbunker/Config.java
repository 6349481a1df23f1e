/*
 * Defines the server-side config spec for bunkers. One shared builder declares each value with its
 * comment, default and allowed range, and SPEC is built from it last. Other code reads the values
 * through get() when it needs them, so the current config applies at that moment.
 */
package nl.fenbera.tsarbunker;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server-side tuning knobs (<code>config/tsarbunker-server.toml</code>). */
public final class Config {

    /**
     * Static fields initialise from top to bottom, so every value defined on this builder must be
     * declared above SPEC, or it is left out of the built spec.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue BLOCKS_PER_TICK = B
            .comment("Blocks placed per server tick while a bunker is being built (or removed). Lower = less lag, slower building.")
            .defineInRange("blocksPerTick", 4000, 100, 200000);

    public static final ModConfigSpec.IntValue MAX_ROOMS = B
            .comment("Most rooms a player may set on the ONTWERP tab (the presets are not limited by this).")
            .defineInRange("maxRooms", 24, 2, 24);

    public static final ModConfigSpec.IntValue MAX_DEPTH = B
            .comment("Deepest a player may set on the ONTWERP tab, in blocks below the surface (presets are not limited by this).")
            .defineInRange("maxDepth", 60, 8, 60);

    public static final ModConfigSpec.BooleanValue ALLOW_SURVIVAL_REMOVE = B
            .comment("Let survival players (not just creative / op) use 'Verwijder bunker' on the spawner.")
            .define("allowSurvivalRemove", false);

    public static final ModConfigSpec.BooleanValue FILL_LOOT = B
            .comment("Fill bunker chests and barrels with supplies (loot tables in data/tsarbunker/loot_table/chests).")
            .define("fillLoot", true);

    public static final ModConfigSpec.DoubleValue SHELTER_FACTOR = B
            .comment("With Tsar: how well bunkers block radiation. The bunker's own reduction (90 % for the shallow",
                     "shelter, 100 % deep down; depends on depth and wall material) is multiplied by this. 0 = no shielding.")
            .defineInRange("shelterFactor", 1.0, 0.0, 1.0);

    public static final ModConfigSpec.BooleanValue PLACE_TSAR_BLOCKS = B
            .comment("With Tsar: put Tsar equipment in bunkers (command post + data cable, siren, missile silo, geiger",
                     "counters, Rad-Away, hazmat gear). Without Tsar, or when false, vanilla stand-ins are used.")
            .define("placeTsarBlocks", true);

    /**
     * Built after every define call above, so it contains all of these values.
     */
    public static final ModConfigSpec SPEC = B.build();

    private Config() {}
}
