package nl.fenbera.tsarbunker.build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The bunker as plain data: rooms, corridors, a shaft and floor levels, in local coordinates.
 *
 * <p>Nothing here touches the world. {@link PlanBuilder} turns it into block operations.
 */
public final class BunkerLayout {

    /**
     * dx and dz are unit steps, with NORTH toward -z and WEST toward -x.
     */
    public enum Side {
        NORTH(0, -1),
        SOUTH(0, 1),
        WEST(-1, 0),
        EAST(1, 0);

        public final int dx;
        public final int dz;

        Side(int dx, int dz) {
            this.dx = dx;
            this.dz = dz;
        }

        public Side opposite() {
            return switch (this) {
                case NORTH -> SOUTH;
                case SOUTH -> NORTH;
                case WEST -> EAST;
                case EAST -> WEST;
            };
        }
    }

    /** Inside box is {@code x0..x1 * z0..z1 * y0+1..y0+height}; the ring at {@code x0-1..x1+1} and so on
     *  is wall, capped by a ceiling at {@code y0 + height + 1}. */
    public record Room(int index, int floor, int gx, int gz, RoomType type,
                       int x0, int z0, int x1, int z1, int y0, int height) {
        public int width() {
            return x1 - x0 + 1;
        }

        public int depth() {
            return z1 - z0 + 1;
        }

        public int cx() {
            // Integer division rounds toward zero, so for even widths the centre falls on
            // different sides. For example, 1..4 gives 2, but -4..-1 gives -2.
            return (x0 + x1) / 2;
        }

        public int cz() {
            return (z0 + z1) / 2;
        }

        public int ceiling() {
            // For example, y0 = 0 and height 3 give inside y 1..3 and the ceiling at 4.
            return y0 + height + 1;
        }

        public boolean inside(int x, int y, int z) {
            // y0 itself is the floor, so it is not inside.
            return x >= x0 && x <= x1 && z >= z0 && z <= z1 && y > y0 && y <= y0 + height;
        }

        /** The box with its wall ring, floor and ceiling included. */
        public boolean insideShell(int x, int y, int z) {
            return x >= x0 - 1 && x <= x1 + 1 && z >= z0 - 1 && z <= z1 + 1
                    && y >= y0 && y <= ceiling();
        }
    }

    public record Corridor(int index, int a, int b, int floor, boolean alongX,
                           int lo, int hi, int latLo, int latHi, int y0) {
        public static final int HEIGHT = 3;

        public int length() {
            return hi - lo + 1;
        }

        public int width() {
            return latHi - latLo + 1;
        }

        public boolean inside(int x, int y, int z) {
            // along runs down the corridor's length, and lat runs across its width.
            int along = alongX ? x : z;
            int lat = alongX ? z : x;
            return along >= lo && along <= hi && lat >= latLo && lat <= latHi
                    && y > y0 && y <= y0 + HEIGHT;
        }
    }

    /** A corridor meeting a room: the hole lies in the room wall on {@code side}, at {@code plane} along
     *  the wall's normal and across the corridor's full width. */
    public record Doorway(Corridor corridor, Side side, int plane, int latLo, int latHi) {
        public int x(int lat) {
            // On east or west walls the plane is an x and lat is a z, the other way round on north
            // and south.
            return side == Side.EAST || side == Side.WEST ? plane : lat;
        }

        public int z(int lat) {
            return side == Side.EAST || side == Side.WEST ? lat : plane;
        }
    }

    /** The entrance shaft's column, from {@code yBottom} to {@code yTop}. */
    public record Shaft(Entrance type, int x0, int z0, int x1, int z1, int yBottom, int yTop) {
        public boolean column(int x, int z) {
            return x >= x0 && x <= x1 && z >= z0 && z <= z1;
        }
    }

    public final BunkerSettings settings;
    /** {@code null} for a freehand design. */
    public final String presetId;
    public final List<Room> rooms;
    public final List<Corridor> corridors;
    public final Shaft shaft;
    /** Level of each floor, index 0 floor one. */
    public final int[] floorY;
    public final int floors;
    /** Index into {@link #corridors} of the blast door corridor. */
    public final int blastDoorCorridor;
    /** Local bounding box: rooms, corridors and the shaft with their walls. */
    public final int minX, minY, minZ, maxX, maxY, maxZ;

    BunkerLayout(BunkerSettings settings, String presetId, List<Room> rooms, List<Corridor> corridors,
                 Shaft shaft, int[] floorY, int blastDoorCorridor) {
        this.settings = settings;
        this.presetId = presetId;
        // The lists are copied and wrapped, and floorY is cloned, so the caller's collections can
        // change afterwards without affecting the layout.
        this.rooms = Collections.unmodifiableList(new ArrayList<>(rooms));
        this.corridors = Collections.unmodifiableList(new ArrayList<>(corridors));
        this.shaft = shaft;
        this.floors = floorY.length;
        this.floorY = floorY.clone();
        this.blastDoorCorridor = blastDoorCorridor;

        // The box always includes the local origin and y 0..6, even when every part lies
        // elsewhere.
        int x0 = 0, y0 = 0, z0 = 0, x1 = 0, y1 = 6, z1 = 0;
        for (Room r : rooms) {
            x0 = Math.min(x0, r.x0 - 1);
            x1 = Math.max(x1, r.x1 + 1);
            z0 = Math.min(z0, r.z0 - 1);
            z1 = Math.max(z1, r.z1 + 1);
            y0 = Math.min(y0, r.y0);
            y1 = Math.max(y1, r.ceiling());
        }
        for (Corridor c : corridors) {
            // Corridors add a wall on their lateral sides only. Their ends are not padded, and
            // they can only lower minY.
            int cx0 = c.alongX ? c.lo : c.latLo - 1;
            int cx1 = c.alongX ? c.hi : c.latHi + 1;
            int cz0 = c.alongX ? c.latLo - 1 : c.lo;
            int cz1 = c.alongX ? c.latHi + 1 : c.hi;
            x0 = Math.min(x0, cx0);
            x1 = Math.max(x1, cx1);
            z0 = Math.min(z0, cz0);
            z1 = Math.max(z1, cz1);
            y0 = Math.min(y0, c.y0);
        }
        // The shaft is padded by one block on each side. Its yTop does not raise maxY.
        x0 = Math.min(x0, shaft.x0 - 1);
        x1 = Math.max(x1, shaft.x1 + 1);
        z0 = Math.min(z0, shaft.z0 - 1);
        z1 = Math.max(z1, shaft.z1 + 1);
        y0 = Math.min(y0, shaft.yBottom);
        this.minX = x0;
        this.minY = y0;
        this.minZ = z0;
        this.maxX = x1;
        this.maxY = y1;
        this.maxZ = z1;
    }

    // ------------------------------------------------------------------ topology

    public List<Room> roomsOn(int floor) {
        List<Room> out = new ArrayList<>();
        for (Room r : rooms) {
            if (r.floor == floor) {
                out.add(r);
            }
        }
        return out;
    }

    public List<Corridor> corridorsOn(int floor) {
        List<Corridor> out = new ArrayList<>();
        for (Corridor c : corridors) {
            if (c.floor == floor) {
                out.add(c);
            }
        }
        return out;
    }

    public Room hub(int floor) {
        for (Room r : rooms) {
            // The hub is the floor's room at grid cell 0,0, or null if there is none.
            if (r.floor == floor && r.gx == 0 && r.gz == 0) {
                return r;
            }
        }
        return null;
    }

    public List<Corridor> corridorsOf(Room r) {
        List<Corridor> out = new ArrayList<>();
        for (Corridor c : corridors) {
            if (c.a == r.index || c.b == r.index) {
                out.add(c);
            }
        }
        return out;
    }

    public List<Doorway> doorways(Room r) {
        List<Doorway> out = new ArrayList<>();
        for (Corridor c : corridorsOf(r)) {
            Side side;
            int plane;
            if (c.alongX) {
                // A corridor that ends before the room's near wall lies on the west or north side;
                // any other corridor is taken to be east or south. plane is the wall ring position
                // on that side.
                side = c.hi < r.x0 ? Side.WEST : Side.EAST;
                plane = side == Side.WEST ? r.x0 - 1 : r.x1 + 1;
            } else {
                side = c.hi < r.z0 ? Side.NORTH : Side.SOUTH;
                plane = side == Side.NORTH ? r.z0 - 1 : r.z1 + 1;
            }
            out.add(new Doorway(c, side, plane, c.latLo, c.latHi));
        }
        return out;
    }

    // ------------------------------------------------------------------ accounting

    public int sizeX() {
        return maxX - minX + 1;
    }

    public int sizeY() {
        return maxY - minY + 1;
    }

    public int sizeZ() {
        return maxZ - minZ + 1;
    }

    /** Depth of the lowest block below local {@code y = 0}. */
    public int bottomDepth() {
        // minY starts at 0 and only decreases, so this is never negative.
        return -minY;
    }

    /** Rough block count estimate. */
    public int estimateBlocks() {
        long n = 0;
        for (Room r : rooms) {
            // Two is added to each axis for walls, floor and ceiling. For example, 5 by 4 by 3
            // gives 7 * 6 * 5 = 210.
            n += (long) (r.width() + 2) * (r.depth() + 2) * (r.height + 2);
            if (r.type == RoomType.SILO) {
                // For example, a ceiling at -10 adds 81 * 9 = 729.
                n += 81L * Math.max(0, -1 - r.ceiling());
            }
        }
        for (Corridor c : corridors) {
            // The corridor height plus its floor and ceiling.
            n += (long) c.length() * (c.width() + 2) * (Corridor.HEIGHT + 2);
        }
        // Adding 3 gives the column width plus a wall on each side.
        n += (long) (shaft.x1 - shaft.x0 + 3) * (shaft.z1 - shaft.z0 + 3) * (shaft.yTop - shaft.yBottom + 1);
        // Summed as a long and clamped, so large layouts don't overflow into a negative count.
        return (int) Math.min(Integer.MAX_VALUE, n);
    }

    /** Text dump of the whole layout. */
    public String describe() {
        StringBuilder b = new StringBuilder();
        for (Room r : rooms) {
            b.append(r).append('\n');
        }
        for (Corridor c : corridors) {
            b.append(c).append('\n');
        }
        b.append(shaft).append(' ').append(Arrays.toString(floorY))
                .append(' ').append(blastDoorCorridor);
        return b.toString();
    }
}
