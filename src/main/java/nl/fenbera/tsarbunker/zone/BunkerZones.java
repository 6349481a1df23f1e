/*
 * Keeps one list of zones per server level as saved data under a fixed name, with at most one zone
 * for each spawner position. get() loads the list from the level's data storage or creates an
 * empty one. put and remove change the list and mark it dirty, so save writes it back in the
 * format load reads. reductionAt and at answer position queries by scanning every zone in turn.
 */
package nl.fenbera.tsarbunker.zone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved bunker zones: inclusive block boxes around spawners, each with a reduction value,
 * persisted in the level's data storage.
 */
public final class BunkerZones extends SavedData {

    /**
     * Key in the level's data storage, so renaming it leaves existing saved zones unread.
     */
    private static final String NAME = "tsarbunker_zones";

    /** One bunker zone: the spawner position, inclusive block bounds and reduction. */
    public record Zone(BlockPos spawner, int minX, int minY, int minZ,
                       int maxX, int maxY, int maxZ, double reduction) {

        public boolean contains(BlockPos p) {
            return p.getX() >= minX && p.getX() <= maxX
                    && p.getY() >= minY && p.getY() <= maxY
                    && p.getZ() >= minZ && p.getZ() <= maxZ;
        }
    }

    /**
     * Kept in insertion order, which decides the zone at() returns when several overlap.
     */
    private final List<Zone> zones = new ArrayList<>();

    /**
     * Creates an empty instance when nothing is stored, otherwise uses load, and passes no data
     * fix type. Each level has its own storage and so its own zones.
     */
    public static BunkerZones get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(BunkerZones::new, BunkerZones::load, null), NAME);
    }

    public void put(Zone zone) {
        // Replaces any zone for the same spawner. Putting two zones for one spawner leaves only
        // the second, at the end of the list.
        zones.removeIf(z -> z.spawner.equals(zone.spawner));
        zones.add(zone);
        setDirty();
    }

    public void remove(BlockPos spawner) {
        // Marks dirty only when a zone was actually removed.
        if (zones.removeIf(z -> z.spawner.equals(spawner))) {
            setDirty();
        }
    }

    public List<Zone> zones() {
        // Returns an immutable snapshot, so callers cannot change the stored list.
        return List.copyOf(zones);
    }

    /** Largest reduction of any zone containing the position (0 outside every zone). */
    public double reductionAt(BlockPos p) {
        // Starting at 0 means a position outside every zone yields 0, and a negative reduction
        // never wins. Inside zones of 0.3 and 0.6 the result is 0.6.
        double best = 0;
        for (Zone z : zones) {
            if (z.contains(p)) {
                best = Math.max(best, z.reduction);
            }
        }
        return best;
    }

    /**
     * Returns the earliest-added zone containing the position, which need not have the largest
     * reduction, or null if none does.
     */
    public Zone at(BlockPos p) {
        for (Zone z : zones) {
            if (z.contains(p)) {
                return z;
            }
        }
        return null;
    }

    private static BunkerZones load(CompoundTag tag, HolderLookup.Provider registries) {
        BunkerZones d = new BunkerZones();
        ListTag list = tag.getList("Zones", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int[] b = t.getIntArray("Box");
            // Drops entries whose box has fewer than six values. A missing "Box" reads as an empty
            // array, so that zone is lost. A missing "Reduction" reads as 0.
            if (b.length >= 6) {
                d.zones.add(new Zone(BlockPos.of(t.getLong("Spawner")),
                        b[0], b[1], b[2], b[3], b[4], b[5], t.getDouble("Reduction")));
            }
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Zone z : zones) {
            CompoundTag t = new CompoundTag();
            // Packs the position into one long, which BlockPos.of unpacks in load.
            t.putLong("Spawner", z.spawner.asLong());
            // Order is min x, y, z and then max x, y, z, matching the indices load reads.
            t.putIntArray("Box", new int[] {z.minX, z.minY, z.minZ, z.maxX, z.maxY, z.maxZ});
            t.putDouble("Reduction", z.reduction);
            list.add(t);
        }
        tag.put("Zones", list);
        return tag;
    }
}
