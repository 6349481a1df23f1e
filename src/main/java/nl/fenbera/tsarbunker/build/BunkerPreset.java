package nl.fenbera.tsarbunker.build;

import java.util.List;

/**
 * One-click bunker blueprint: a {@link BunkerSettings} defaults block plus a hand-designed room
 * programme (hub room, per-floor branch chains and extras, and whether a blast door is fitted).
 */
public record BunkerPreset(String id, BunkerSettings settings,
                           RoomType hub, List<List<RoomType>> chains,
                           List<List<RoomType>> extras, boolean blastDoor) {

    /** The branch chain for {@code floor}, or an empty list past the last listed floor. */
    public List<RoomType> chain(int floor) { return floor < chains.size() ? chains.get(floor) : List.of(); }
    /** The extras for {@code floor}, or an empty list past the last listed floor. */
    public List<RoomType> extras(int floor) { return floor < extras.size() ? extras.get(floor) : List.of(); }

    /**
     * Translation keys come from the id: "silo" gives "tsarbunker.preset.silo", and descriptionKey
     * gives "tsarbunker.preset.silo.desc".
     */
    public String key() { return "tsarbunker.preset." + id; }
    public String descriptionKey() { return key() + ".desc"; }
}
