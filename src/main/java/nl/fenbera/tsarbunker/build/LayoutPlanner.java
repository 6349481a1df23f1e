package nl.fenbera.tsarbunker.build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The planner. {@link #plan(BunkerSettings)} turns a settings snapshot into a
 * {@link BunkerLayout}.
 *
 * <p>Rooms live on a small integer grid: a step of one cell moves by
 * {@code pitch = widest room outline + corridorLength} blocks between room centres. Rooms on a
 * floor are grown as a connected blob from a hub at the grid origin; extra loops between
 * adjacent rooms are added by chance. The blast door, if any, lands on a connection into a hub
 * on the ground floor.
 */
public final class LayoutPlanner {

    /** Grid bounds the blob may grow into: {@code |gx| <= GRID_X}, {@code 0 <= gz <= GRID_Z}. */
    public static final int GRID_X = 5;
    /**
     * Cells grow only to gz >= 0 while gx spreads both ways, so the grid is 11 cells wide and 11
     * deep.
     */
    public static final int GRID_Z = 10;

    /** Extra vertical gap between two stacked floors. */
    private static final int LEVEL_GAP = 1;

    private static final double LOOP_CHANCE = 0.22;

    private record Cell(int floor, int gx, int gz, RoomType type) { }

    public static BunkerLayout plan(BunkerSettings settings) {
        return plan(settings, null);
    }

    /**
     * Plans a layout. With a {@code preset} its chains and extras are placed first and fillers
     * make up the rest; without one the settings are clamped and every floor is filled from the
     * seed.
     */
    public static BunkerLayout plan(BunkerSettings settings, BunkerPreset preset) {
        // Clamp works on a copy, so the caller's settings are never changed by planning.
        BunkerSettings s = settings.copy();
        if (preset == null) s.clamp();
        // Same seed, same Random, same layout; every later rnd call must keep its order or older
        // seeds plan differently.
        Random rnd = new Random(s.seed * -7046029254386353131L + 2685821657736338717L);

        // ---- 1. per-floor rooms: fixed chain, extras, fill-ups and the hub each floor starts from ----
        List<List<RoomType>> chains = new ArrayList<>();
        List<List<RoomType>> extras = new ArrayList<>();
        int floors;
        int[] counts;
        if (preset != null) {
            floors = Math.max(1, s.floors);
            counts = new int[floors];
            for (int f = 0; f < floors; f++) {
                chains.add(preset.chain(f));
                extras.add(preset.extras(f));
                // The hub and each non-null chain entry count as rooms; null entries only reserve
                // a cell.
                int n = 1 + extras.get(f).size(); // + the floor's hub
                for (RoomType t : chains.get(f)) if (t != null) n++;
                counts[f] = n;
            }
        } else {
            // Never more floors than rooms, so each floor gets at least one room when rooms >= 1.
            floors = Math.max(1, Math.min(s.floors, s.rooms));
            counts = new int[floors];
            // The remainder goes to the upper floors first, e.g. 7 rooms on 3 floors gives 3, 2,
            // 2.
            for (int f = 0; f < floors; f++) counts[f] = s.rooms / floors + (f < s.rooms % floors ? 1 : 0);
            for (int f = 0; f < floors; f++) {
                // the ground floor gets an airlock behind the hub when enabled and at least
                // three rooms are planned there.
                chains.add(f == 0 && s.enabled(RoomType.AIRLOCK) && counts[0] >= 3
                        ? List.of(RoomType.AIRLOCK) : List.of());
                extras.add(List.of());
            }
        }

        List<RoomType> fillers = new ArrayList<>();
        for (RoomType t : RoomType.toggles()) if (t != RoomType.AIRLOCK && s.enabled(t)) fillers.add(t);
        // Keeps fillers non-empty, since the modulo when drawing fillers would otherwise divide by
        // zero.
        if (fillers.isEmpty()) fillers.add(RoomType.STORAGE);
        Collections.shuffle(fillers, rnd);

        Entrance entrance = s.entranceType();
        RoomType topHub = preset != null && preset.hub() != null ? preset.hub() : RoomType.ENTRY;
        RoomSize hubSize = sizeFor(topHub, s.roomSize());
        // Entrances that need a big hub raise the hub to MEDIUM but never shrink a larger one.
        if (entrance.needsBigHub() && hubSize.ordinal() < RoomSize.MEDIUM.ordinal()) {
            hubSize = RoomSize.MEDIUM;
        }

        // ---- 2. grow each floor's blob: hub and chain first, then random attachment ----
        List<Cell> cells = new ArrayList<>();
        List<int[]> edges = new ArrayList<>();
        // Shared across floors, so the filler rotation carries on from one floor to the next.
        int fillerIndex = 0;

        for (int f = 0; f < floors; f++) {
            Map<Long, Integer> grid = new HashMap<>();
            Set<Long> reserved = new HashSet<>();
            List<Integer> onFloor = new ArrayList<>();
            int[] degree = new int[64]; // parallel to onFloor

            // Every floor starts from a hub at the grid origin: the top hub on the ground floor,
            // a stairwell on the floors below.
            RoomType hubType = f == 0 ? topHub : RoomType.STAIRWELL;
            int hub = add(cells, grid, onFloor, f, 0, 0, hubType);
            int prev = hub;
            int gz = 0;
            List<RoomType> chain = chains.get(f);
            for (RoomType t : chain) {
                gz++;
                // A null entry leaves its cell empty and off limits to attachment, while the chain
                // still moves one row deeper.
                if (t == null) { reserved.add(key(0, gz)); continue; }
                int c = add(cells, grid, onFloor, f, 0, gz, t);
                edges.add(new int[]{prev, c});
                degree[local(onFloor, prev)]++;
                degree[local(onFloor, c)]++;
                prev = c;
            }
            // An airlock directly behind the hub seals it: no attachments or loops onto the hub on
            // this floor.
            boolean hubSealed = !chain.isEmpty() && chain.get(0) == RoomType.AIRLOCK;

            int want = counts[f];
            List<RoomType> todo = new ArrayList<>(extras.get(f));
            // onFloor already holds the hub and chain, so only the shortfall is filled round-robin
            // from the shuffled fillers.
            while (onFloor.size() + todo.size() < want) {
                todo.add(fillers.get(fillerIndex++ % fillers.size()));
            }
            for (RoomType t : todo) {
                // Eligible attachment points: cells with spare doors, an empty, unreserved
                // neighbour, inside the grid bounds.
                List<long[]> cand = new ArrayList<>(); // {out key, nx, nz}
                for (int i = 0; i < onFloor.size(); i++) {
                    int ci = onFloor.get(i);
                    if (!canAttach(cells.get(ci), degree[i], hubSealed)) continue;
                    Cell c = cells.get(ci);
                    for (BunkerLayout.Side d : BunkerLayout.Side.values()) {
                        int nx = c.gx + d.dx, nz = c.gz + d.dz;
                        long k = key(nx, nz);
                        if (nz < 0 || nz > GRID_Z || Math.abs(nx) > GRID_X) continue;
                        if (grid.containsKey(k) || reserved.contains(k)) continue;
                        boolean dup = false;
                        // Drop duplicate cells reachable from two placed rooms, so no spot gets a
                        // double chance in the draw.
                        for (long[] e : cand) if (e[0] == k) { dup = true; break; }
                        if (!dup) cand.add(new long[]{k, nx, nz});
                    }
                }
                // Counts are a target only; a floor may end up with fewer rooms than planned.
                if (cand.isEmpty()) break; // floor has no room to grow into; fewer rooms
                // Sort for a seed-stable order, draw two candidates and keep the one with more
                // placed neighbours.
                cand.sort((left, right) -> left[2] != right[2]
                        ? Long.compare(left[2], right[2]) : Long.compare(left[1], right[1]));
                long[] pick = cand.get(rnd.nextInt(cand.size()));
                long[] other = cand.get(rnd.nextInt(cand.size()));
                // On a tie the first draw stands; preferring more neighbours keeps floors compact.
                if (neighbours(grid, (int) other[1], (int) other[2])
                        > neighbours(grid, (int) pick[1], (int) pick[2])) pick = other;
                int nx = (int) pick[1], nz = (int) pick[2];
                // The new cell hangs off one random neighbour that still has a free door.
                List<Integer> parents = new ArrayList<>();
                for (BunkerLayout.Side d : BunkerLayout.Side.values()) {
                    Integer p = grid.get(key(nx + d.dx, nz + d.dz));
                    if (p != null && canAttach(cells.get(p), degree[local(onFloor, p)], hubSealed)) {
                        parents.add(p);
                    }
                }
                // Sorted by cell index so the random choice depends only on the seed.
                Collections.sort(parents);
                int parent = parents.get(rnd.nextInt(parents.size()));
                int c = add(cells, grid, onFloor, f, nx, nz, t);
                edges.add(new int[]{parent, c});
                degree[local(onFloor, parent)]++;
                degree[local(onFloor, c)]++;
            }

            // optional loops between adjacent, not yet connected, loop-friendly cells
            List<Integer> sorted = new ArrayList<>(onFloor);
            Collections.sort(sorted);
            for (int ia : sorted) {
                Cell a = cells.get(ia);
                // Looking in only two directions keeps each adjacent pair from being tried from
                // both ends.
                for (BunkerLayout.Side d : new BunkerLayout.Side[]{BunkerLayout.Side.EAST, BunkerLayout.Side.SOUTH}) {
                    Integer ib = grid.get(key(a.gx + d.dx, a.gz + d.dz));
                    if (ib == null || connected(edges, ia, ib)) continue;
                    Cell b = cells.get(ib);
                    if (!loopable(a, hubSealed) || !loopable(b, hubSealed)) continue;
                    // Loops obey the same door limit as attachments.
                    if (degree[local(onFloor, ia)] >= a.type.maxDegree()
                            || degree[local(onFloor, ib)] >= b.type.maxDegree()) continue;
                    if (rnd.nextDouble() < LOOP_CHANCE) {
                        edges.add(new int[]{ia, ib});
                        degree[local(onFloor, ia)]++;
                        degree[local(onFloor, ib)]++;
                    }
                }
            }
        }

        // ---- 3. geometry: interiors from sizes, every grid step one cell pitch ----
        int maxOuter = 0, maxHeight = 0;
        RoomSize[] sizes = new RoomSize[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            Cell c = cells.get(i);
            RoomSize rs = c.type.isHub() ? hubSize : sizeFor(c.type, s.roomSize());
            sizes[i] = rs;
            // Outline is interior plus one wall each side; a fixed interior overrides the size.
            int interior = c.type.fixedInterior > 0 ? c.type.fixedInterior : Math.max(rs.width, rs.depth);
            maxOuter = Math.max(maxOuter, interior + 2);
            maxHeight = Math.max(maxHeight, rs.height);
        }
        // E.g. widest interior 7 gives outline 9; with corridorLength 4 the pitch is 13.
        int pitch = maxOuter + s.corridorLength;          // centre-to-centre grid step
        // The first row is centred on the hub's depth.
        int hubDepth = hubSize.depth;
        // E.g. hub depth 7 gives z0 = 5, the centre of a hub spanning z 2..8.
        int z0 = 2 + (hubDepth - 1) / 2;
        // Floors stack downward, each tall enough for the tallest room.
        int depth = Math.max(s.depth, maxHeight + 3);
        int levelPitch = maxHeight + 2 + LEVEL_GAP;

        int[] floorY = new int[floors];
        // E.g. depth 12 and levelPitch 8 put floors at y -12, -20, -28.
        for (int f = 0; f < floors; f++) floorY[f] = -depth - f * levelPitch; // 0 = ground floor

        List<BunkerLayout.Room> rooms = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            Cell c = cells.get(i);
            int w, d, h;
            if (c.type.fixedInterior > 0) {
                w = d = c.type.fixedInterior;
                h = RoomSize.MEDIUM.height;
            } else {
                w = sizes[i].width; d = sizes[i].depth; h = sizes[i].height;
            }
            int cx = c.gx * pitch, cz = z0 + c.gz * pitch;
            // Odd widths centre exactly (7 spans cx-3..cx+3); even widths lean one block positive
            // (6 spans cx-2..cx+3).
            int x0 = cx - (w - 1) / 2, zz0 = cz - (d - 1) / 2;
            // Hubs are anchored at the front row.
            if (c.type.isHub()) zz0 = 2;
            rooms.add(new BunkerLayout.Room(i, c.floor, c.gx, c.gz, c.type,
                    x0, zz0, x0 + w - 1, zz0 + d - 1, floorY[c.floor], h));
        }

        // ---- 4. corridors: straight runs along a grid axis between two rooms ----
        int width = s.corridorWidth;
        List<BunkerLayout.Corridor> corridors = new ArrayList<>();
        int blast = -1;
        for (int[] e : edges) {
            BunkerLayout.Room a = rooms.get(e[0]), b = rooms.get(e[1]);
            // After the swap a has the lower grid coordinate, so lo..hi runs from a's far wall to
            // b's near wall.
            if (b.gx() < a.gx() || b.gz() < a.gz()) { BunkerLayout.Room t = a; a = b; b = t; }
            boolean alongX = a.gz() == b.gz();
            int lat = alongX ? a.cz() : a.cx();
            // Capped at 3 and at the narrower facing room side, e.g. width 5 between depths 3 and
            // 5 gives 3.
            int w = Math.min(width, Math.min(alongX ? Math.min(a.depth(), b.depth())
                    : Math.min(a.width(), b.width()), BunkerSettings.MAX_WIDTH));
            // E.g. w 3 around lat 10 covers 9..11.
            int latLo = lat - (w - 1) / 2, latHi = latLo + w - 1;
            int lo = alongX ? a.x1() + 1 : a.z1() + 1;
            int hi = alongX ? b.x0() - 1 : b.z0() - 1;
            BunkerLayout.Corridor c = new BunkerLayout.Corridor(corridors.size(), a.index(),
                    b.index(), a.floor(), alongX, lo, hi, latLo, latHi, a.y0());
            corridors.add(c);
            // Only presets get a blast door; blast stays -1 when no ground-floor corridor touches
            // a hub.
            if (preset != null && preset.blastDoor() && blast < 0 && a.floor() == 0
                    && (a.type().isHub() || b.type().isHub())) {
                blast = c.index(); // first ground-floor corridor touching a hub
            }
        }

        BunkerLayout.Shaft shaft = switch (entrance) {
            case STAIRS -> new BunkerLayout.Shaft(entrance, -1, 2, 1, 4, floorY[floors - 1], -1);
            case LIFT_BUBBLE -> new BunkerLayout.Shaft(entrance, 0, 2, 1, 2, floorY[floors - 1], -1);
            default -> new BunkerLayout.Shaft(entrance, 0, 2, 0, 2, floorY[floors - 1], -1);
        };
        return new BunkerLayout(s, preset == null ? null : preset.id(), rooms, corridors, shaft, floorY, blast);
    }

    private static RoomSize sizeFor(RoomType t, RoomSize base) {
        if (t.minSize == null) return base;
        // Rooms take at least their type's minimum size.
        return base.ordinal() >= t.minSize.ordinal() ? base : t.minSize;
    }

    private static int add(List<Cell> cells, Map<Long, Integer> grid, List<Integer> onFloor,
            int floor, int gx, int gz, RoomType t) {
        cells.add(new Cell(floor, gx, gz, t));
        int idx = cells.size() - 1;
        grid.put(key(gx, gz), idx);
        onFloor.add(idx);
        return idx;
    }

    private static boolean canAttach(Cell c, int degree, boolean hubSealed) {
        if (c.type.isHub() && hubSealed) return false; // an airlock seals the hub
        return degree < c.type.maxDegree();
    }

    private static boolean loopable(Cell c, boolean hubSealed) {
        if (c.type.isHub() && hubSealed) return false;
        // These types never take loop corridors.
        return c.type != RoomType.AIRLOCK && c.type != RoomType.SILO && c.type != RoomType.SHELTER;
    }

    private static int neighbours(Map<Long, Integer> grid, int gx, int gz) {
        int n = 0;
        for (BunkerLayout.Side d : BunkerLayout.Side.values()) {
            if (grid.containsKey(key(gx + d.dx, gz + d.dz))) n++;
        }
        return n;
    }

    private static boolean connected(List<int[]> edges, int a, int b) {
        for (int[] e : edges) {
            if ((e[0] == a && e[1] == b) || (e[0] == b && e[1] == a)) return true;
        }
        return false;
    }

    private static int local(List<Integer> onFloor, int cell) {
        // Linear search within this floor; a cell from another floor gives -1.
        return onFloor.indexOf(cell);
    }

    private static long key(int gx, int gz) {
        // Masking gz keeps negative values out of the high half, so (gx, gz) pairs stay distinct.
        return ((long) gx << 32) ^ (gz & 0xffffffffL);
    }

    private LayoutPlanner() { }
}
