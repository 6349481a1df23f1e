/*
 * Builds one block plan per call: the static entry point creates a builder that resolves the wall
 * and floor states, then runs fixed passes that all write into the same plan in local coordinates,
 * with the surface near y 0 and the shaft running from its bottom up to y -1. The shell pass uses
 * setIfFree while later passes use set, so the order of calls in build decides which block each
 * cell ends with. Room decoration gets the builder itself, so it shares the plan, layout and the
 * light and door helpers.
 */
package nl.fenbera.tsarbunker.build;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;

import nl.fenbera.tsarbunker.compat.TsarCompat;

/**
 * Turns a {@link BunkerLayout} into a {@link BlockPlan}: carves the open space first, then builds
 * shell, shaft, room fittings, lights, doors and the surface marker.
 */
public final class PlanBuilder {
    /** Compat toggles for the build. */
    public record Options(boolean tsar, boolean loot) {}

    final BunkerLayout layout;
    /**
     * The one output of the builder; every pass and each RoomDecorator writes into it, and build
     * returns it.
     */
    final BlockPlan plan = new BlockPlan();
    final BlockPlacer placer;
    final ServerLevel level;
    final Options options;

    final BlockState wall;
    final BlockState floor;

    private PlanBuilder(ServerLevel level, BlockPlacer placer, BunkerLayout layout, Options options) {
        this.level = level;
        this.placer = placer;
        this.layout = layout;
        this.options = options;
        // An id that names no registered block falls back to polished deepslate for walls and
        // smooth stone for floors.
        this.wall = state(layout.settings.wallMaterial().block, Blocks.POLISHED_DEEPSLATE);
        this.floor = state(layout.settings.floorMaterial().block, Blocks.SMOOTH_STONE);
    }

    /**
     * Light placement checks that the block above the ceiling is planned, so it only works after
     * shell. Doors run after decoration, so their set calls replace whatever a room put in a
     * doorway.
     */
    public static BlockPlan build(ServerLevel level, BlockPlacer placer, BunkerLayout layout, Options options) {
        PlanBuilder b = new PlanBuilder(level, placer, layout, options);
        b.carve();
        b.shell();
        b.shaft();
        for (BunkerLayout.Room r : layout.rooms) new RoomDecorator(b, r).decorate();
        for (BunkerLayout.Corridor c : layout.corridors) b.corridorLights(c);
        b.doors();
        b.surface();
        return b.plan;
    }

    /**
     * ResourceLocation.parse throws on a malformed id, and only an unregistered but well-formed id
     * reaches the fallback.
     */
    static BlockState state(String id, Block fallback) {
        return BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(id)).orElse(fallback).defaultBlockState();
    }

    // ---------------------------------------------------------------- carve

    private void carve() {
        // Room y0 is the floor level, so the clear space is y0+1 through y0+height; for example,
        // y0 -20 with height 4 clears -19..-16.
        for (BunkerLayout.Room r : layout.rooms) {
            for (int y = r.y0() + 1; y <= r.y0() + r.height(); y++) {
                for (int x = r.x0(); x <= r.x1(); x++) {
                    for (int z = r.z0(); z <= r.z1(); z++) {
                        plan.air(x, y, z);
                    }
                }
            }
            if (r.type() == RoomType.SILO) {
                // Open the silo up to just above the surface.
                for (int x = r.x0(); x <= r.x1(); x++) {
                    for (int z = r.z0(); z <= r.z1(); z++) {
                        // Because surface is clamped to at least -1, the silo is always opened up
                        // to at least y 1, even where the terrain lies lower.
                        for (int y = r.y0() + r.height() + 1; y <= surface(x, z) + 2; y++) {
                            plan.air(x, y, z);
                        }
                    }
                }
            }
        }
        for (BunkerLayout.Corridor c : layout.corridors) {
            // Corridors use a for the axis they run along and l for the lateral axis; alongX maps
            // a to x and l to z, otherwise the reverse.
            for (int a = c.lo(); a <= c.hi(); a++) {
                for (int l = c.latLo(); l <= c.latHi(); l++) {
                    for (int y = c.y0() + 1; y <= c.y0() + BunkerLayout.Corridor.HEIGHT; y++) {
                        if (c.alongX()) {
                            plan.air(a, y, l);
                        } else {
                            plan.air(l, y, a);
                        }
                    }
                }
            }
        }
        BunkerLayout.Shaft s = layout.shaft;
        for (int x = s.x0(); x <= s.x1(); x++) {
            for (int z = s.z0(); z <= s.z1(); z++) {
                // The opening continues two blocks past the top of the shaft walls (y -1) up to y
                // 1, so the surface blocks over the entrance are cleared.
                for (int y = s.yBottom() + 1; y <= 1; y++) {
                    plan.air(x, y, z);
                }
            }
        }
    }

    /** Surface height at a local column, as a local Y clamped to -1..40. */
    int surface(int x, int z) {
        BlockPos w = placer.world(x, 0, z);
        // WORLD_SURFACE gives the first free Y above the column, so minus 1 is the top block, and
        // subtracting the origin Y makes it local; for example, heightmap 70 with origin Y 64
        // gives 5.
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, w.getX(), w.getZ()) - 1 - placer.origin.getY();
        return Math.max(-1, Math.min(top, 40));
    }

    // ---------------------------------------------------------------- shell

    private void shell() {
        // Floors first, everything else over them.
        for (BunkerLayout.Room r : layout.rooms) {
            // Floors are laid before any walls, so where a wall ring meets another room's or
            // corridor's floor, the floor material is the one that stays.
            for (int x = r.x0(); x <= r.x1(); x++) {
                for (int z = r.z0(); z <= r.z1(); z++) {
                    plan.setIfFree(x, r.y0(), z, BlockPlan.SHELL, floor);
                }
            }
        }
        for (BunkerLayout.Corridor c : layout.corridors) {
            for (int a = c.lo(); a <= c.hi(); a++) {
                for (int l = c.latLo(); l <= c.latHi(); l++) {
                    if (c.alongX()) {
                        plan.setIfFree(a, c.y0(), l, BlockPlan.SHELL, floor);
                    } else {
                        plan.setIfFree(l, c.y0(), a, BlockPlan.SHELL, floor);
                    }
                }
            }
        }
        for (BunkerLayout.Room r : layout.rooms) {
            // Silos get reinforced deepslate and stop at their clear height, because their carved
            // space continues upward instead of closing under a ceiling.
            BlockState w = r.type() == RoomType.SILO ? Blocks.REINFORCED_DEEPSLATE.defaultBlockState() : wall;
            int top = r.type() == RoomType.SILO ? r.y0() + r.height() : r.ceiling();
            for (int y = r.y0(); y <= top; y++) {
                for (int x = r.x0() - 1; x <= r.x1() + 1; x++) {
                    for (int z = r.z0() - 1; z <= r.z1() + 1; z++) {
                        // The loop covers the footprint plus a one-block ring; ring cells get wall
                        // at every level, inner cells only at the ceiling level.
                        boolean rim = x < r.x0() || x > r.x1() || z < r.z0() || z > r.z1();
                        if (rim || y == r.ceiling()) {
                            plan.setIfFree(x, y, z, BlockPlan.SHELL, w);
                        }
                    }
                }
            }
            if (r.type() == RoomType.SILO) {
                // Extend the silo walls up towards the surface.
                for (int x = r.x0() - 1; x <= r.x1() + 1; x++) {
                    for (int z = r.z0() - 1; z <= r.z1() + 1; z++) {
                        boolean rim = x < r.x0() || x > r.x1() || z < r.z0() || z > r.z1();
                        if (rim) {
                            // The extension runs from just above the room up to y -1; a silo whose
                            // top is already at or above -1 gets nothing here.
                            for (int y = top + 1; y <= -1; y++) {
                                plan.setIfFree(x, y, z, BlockPlan.SHELL, w);
                            }
                        }
                    }
                }
            }
        }
        for (BunkerLayout.Corridor c : layout.corridors) {
            for (int a = c.lo(); a <= c.hi(); a++) {
                for (int l = c.latLo() - 1; l <= c.latHi() + 1; l++) {
                    // Each corridor cross-section is a box: a floor at y0, a roof at y0+HEIGHT+1,
                    // and side walls one step outside latLo..latHi.
                    for (int y = c.y0(); y <= c.y0() + BunkerLayout.Corridor.HEIGHT + 1; y++) {
                        boolean side = l < c.latLo() || l > c.latHi();
                        if (side || y == c.y0() + BunkerLayout.Corridor.HEIGHT + 1 || y == c.y0()) {
                            // Only the walkway gets the floor material; the side columns at floor
                            // level use wall.
                            BlockState s = (y == c.y0() && !side) ? floor : wall;
                            if (c.alongX()) {
                                plan.setIfFree(a, y, l, BlockPlan.SHELL, s);
                            } else {
                                plan.setIfFree(l, y, a, BlockPlan.SHELL, s);
                            }
                        }
                    }
                }
            }
        }
        // Shaft walls.
        BunkerLayout.Shaft s = layout.shaft;
        // This fills the whole box, interior included, from yBottom to -1. The interior above
        // yBottom was already carved as air, so the yBottom layer is what ends up as the shaft's
        // floor.
        for (int y = s.yBottom(); y <= -1; y++) {
            for (int x = s.x0() - 1; x <= s.x1() + 1; x++) {
                for (int z = s.z0() - 1; z <= s.z1() + 1; z++) {
                    plan.setIfFree(x, y, z, BlockPlan.SHELL, wall);
                }
            }
        }
    }

    // ---------------------------------------------------------------- shaft

    private void shaft() {
        BunkerLayout.Shaft s = layout.shaft;
        int bottom = s.yBottom();
        switch (s.type()) {
            case HATCH_LADDER -> {
                // The ladder stops at -2 because y -1 holds the top-half trapdoor that closes the
                // hatch.
                for (int y = bottom + 1; y <= -2; y++) {
                    plan.set(0, y, 2, BlockPlan.FINAL,
                        Blocks.LADDER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                            Direction.SOUTH));
                }
                plan.set(0, -1, 2, BlockPlan.FINAL, Blocks.SPRUCE_TRAPDOOR.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH)
                    .setValue(BlockStateProperties.HALF, Half.TOP));
                shaftLights(1, 2, bottom);
            }
            case LIFT_SCAFFOLD -> {
                for (int y = bottom + 1; y <= -1; y++) {
                    // Scaffolding is written with stability distance 0 and bottom false at every
                    // level from bottom+1 to -1.
                    plan.set(0, y, 2, BlockPlan.SHAFT, Blocks.SCAFFOLDING.defaultBlockState()
                        .setValue(BlockStateProperties.STABILITY_DISTANCE, 0)
                        .setValue(BlockStateProperties.BOTTOM, false));
                }
                shaftLights(1, 2, bottom);
            }
            case LIFT_BUBBLE -> bubbleLift(bottom);
            case STAIRS -> spiralStairs(bottom);
        }
    }

    private void shaftLights(int x, int z, int bottom) {
        BlockState light = layout.settings.lighting() == Lighting.SHROOMLIGHT
            ? Blocks.SHROOMLIGHT.defaultBlockState() : Blocks.SEA_LANTERN.defaultBlockState();
        // Lights go every six blocks from -4 downward while still above the bottom; for example,
        // bottom -20 gives -4, -10 and -16. A position inside any room's shell is skipped so the
        // light does not land in a room.
        for (int y = -4; y > bottom; y -= 6) {
            if (!inAnyRoom(x, y, z)) {
                plan.set(x, y, z, BlockPlan.SHELL, light);
            }
        }
    }

    /** A bubble column over soul sand with a ladder beside it, and a glass-walled door to each floor hub. */
    private void bubbleLift(int bottom) {
        // Soul sand under the water column makes an upward bubble column; the ladder at x 1 gives
        // a way back down.
        plan.set(0, bottom, 2, BlockPlan.SHAFT, Blocks.SOUL_SAND.defaultBlockState());
        for (int y = bottom + 1; y <= -1; y++) {
            plan.set(0, y, 2, BlockPlan.FINAL, Blocks.WATER.defaultBlockState());
            plan.set(1, y, 2, BlockPlan.FINAL,
                Blocks.LADDER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        }
        shaftLights(2, 2, bottom);
        // Glass around the water on each hub floor, with a door onto the hub.
        for (int f = 0; f < layout.floors; f++) {
            // A floor without a hub gets no glass or door.
            BunkerLayout.Room hub = layout.hub(f);
            if (hub == null) continue;
            int floorBlock = hub.y0();
            for (int y = hub.y0() + 1; y <= hub.y0() + hub.height(); y++) {
                plan.set(-1, y, 2, BlockPlan.DECOR, Blocks.GLASS.defaultBlockState());
                // The two cells above the hub floor on the z 3 face stay open for the door; the x
                // -1 side is glass for the full clear height.
                boolean door = y == floorBlock + 1 || y == floorBlock + 2;
                if (!door) {
                    plan.set(0, y, 3, BlockPlan.DECOR, Blocks.GLASS.defaultBlockState());
                }
            }
            door(0, floorBlock + 1, 3, Direction.SOUTH, DoorHingeSide.LEFT, Blocks.SPRUCE_DOOR);
        }
    }

    /** Spiral staircase around a central column, one step per level, with solid corner cells. */
    private void spiralStairs(int bottom) {
        // The eight cells surround the central column at (0, 3), listed in order around it.
        int[][] ring = {{-1, 2}, {0, 2}, {1, 2}, {1, 3}, {1, 4}, {0, 4}, {-1, 4}, {-1, 3}};
        for (int y = bottom + 1; y <= -1; y++) {
            plan.set(0, y, 3, BlockPlan.SHAFT, wall); // central column
        }
        int step = 0;
        // Each level one block lower moves one ring cell on, so the stair circles the column every
        // eight levels.
        for (int y = -2; y >= bottom + 1; y--, step++) {
            int[] c = ring[step % 8];
            int[] next = ring[(step + 1) % 8];
            // This matches exactly the four ring corners (±1, 2) and (±1, 4), which get a solid
            // block instead of a stair.
            boolean corner = c[0] != 0 && c[1] != 3 && Math.abs(c[0]) == 1 && (c[1] == 2 || c[1] == 4);
            if (corner) {
                plan.set(c[0], y, c[1], BlockPlan.SHAFT, floor); // solid corner, not a step
            } else {
                // Direction to the next, lower cell; for example, step 1 at (0, 2) with next (1,
                // 2) gives EAST, so the stair faces WEST, back toward the higher cell.
                Direction down = dir(next[0] - c[0], next[1] - c[1]);
                plan.set(c[0], y, c[1], BlockPlan.SHAFT,
                    Blocks.POLISHED_DEEPSLATE_STAIRS.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, down.getOpposite()));
            }
            // Since 16 is a multiple of 8, step%16 == 3 always lands on ring cell (1, 3), at steps
            // 3, 19, 35 and so on. The torch goes three blocks above that step and faces dir(1,
            // 0), which is EAST.
            if (step % 16 == 3 && !corner) {
                int ty = y + 3;
                if (ty <= -2 && plan.isAir(c[0], ty, c[1])) {
                    plan.set(c[0], ty, c[1], BlockPlan.FINAL,
                        Blocks.WALL_TORCH.defaultBlockState()
                            .setValue(BlockStateProperties.HORIZONTAL_FACING, dir(c[0], c[1] - 3)));
                }
            }
        }
    }

    // ---------------------------------------------------------------- doors

    private void doors() {
        for (BunkerLayout.Room r : layout.rooms) {
            // Only airlock and quarantine rooms get iron doorways.
            if (r.type() != RoomType.AIRLOCK && r.type() != RoomType.QUARANTINE) continue;
            for (BunkerLayout.Doorway d : layout.doorways(r)) {
                if (d.corridor().index() == layout.blastDoorCorridor) continue; // the blast door covers that one
                ironDoorway(r, d);
            }
        }
        // A negative index means the layout has no blast door.
        if (layout.blastDoorCorridor >= 0) {
            blastDoor(layout.corridors.get(layout.blastDoorCorridor));
        }
    }

    /** Up to two iron doors in the opening, the rest walled off, with a button inside and one outside. */
    private void ironDoorway(BunkerLayout.Room r, BunkerLayout.Doorway d) {
        int y = r.y0();
        // At most two cells become doors; for example, an opening spanning lat 4..6 gets doors at
        // 4 and 5, and lat 6 is walled for all three heights.
        int width = Math.min(2, d.latHi() - d.latLo() + 1);
        Direction facing = BlockPlacer.canonical(d.side().opposite());
        for (int lat = d.latLo(); lat <= d.latHi(); lat++) {
            for (int h = 1; h <= 3; h++) {
                boolean doorCell = lat < d.latLo() + width && h <= 2;
                if (!doorCell) {
                    plan.set(d.x(lat), y + h, d.z(lat), BlockPlan.SHELL, wall); // wall off the rest of the opening
                }
            }
            if (lat < d.latLo() + width) {
                // With two doors the second takes the RIGHT hinge so the pair mirrors; a single
                // door always uses LEFT.
                DoorHingeSide hinge = (width == 2 && lat == d.latLo() + 1) ? DoorHingeSide.RIGHT : DoorHingeSide.LEFT;
                door(d.x(lat), y + 1, d.z(lat), facing, hinge, Blocks.IRON_DOOR);
            }
        }
        // One button inside the room beside the doors, on the first jamb that has room space in front.
        BunkerLayout.Side in = d.side().opposite();
        // The jambs just before the first door and just after the last are tried in that order.
        // Each is stepped one block into the room, and the button goes at the first one whose
        // stepped cell lies inside the room.
        for (int lat : new int[] {d.latLo() - 1, d.latLo() + width}) {
            int wx = d.x(lat);
            int wz = d.z(lat);
            int ix = wx + in.dx;
            int iz = wz + in.dz;
            if (r.inside(ix, y + 2, iz)) {
                plan.set(ix, y + 2, iz, BlockPlan.FINAL, button(BlockPlacer.canonical(in)));
                break;
            }
        }
        // And one outside, in front of the first door cell.
        BunkerLayout.Side out = d.side();
        int ox = d.x(d.latLo()) + out.dx;
        int oz = d.z(d.latLo()) + out.dz;
        // The outside button faces SOUTH for doorways on an east or west side and EAST for north
        // or south ones, and it is placed only if that cell is planned air.
        Direction away = BlockPlacer.canonical(out != BunkerLayout.Side.NORTH && out != BunkerLayout.Side.SOUTH
            ? BunkerLayout.Side.SOUTH : BunkerLayout.Side.EAST);
        if (plan.isAir(ox, y + 2, oz)) {
            plan.set(ox, y + 2, oz, BlockPlan.FINAL, button(away));
        }
    }

    private static BlockState button(Direction facing) {
        return Blocks.STONE_BUTTON.defaultBlockState()
            .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
            .setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    /** A blast door at the hub end: iron lintel, sticky pistons with iron blocks either side, and a lever. */
    private void blastDoor(BunkerLayout.Corridor c) {
        BunkerLayout.Room a = layout.rooms.get(c.a());
        BunkerLayout.Room b = layout.rooms.get(c.b());
        // If room a is not a hub, b is used without checking its type.
        BunkerLayout.Room hub = a.type().isHub() ? a : b;
        BunkerLayout.Doorway d = null;
        // If several doorways of the hub belong to this corridor, the last one found is used.
        for (BunkerLayout.Doorway x : layout.doorways(hub)) {
            if (x.corridor() == c) d = x;
        }
        if (d == null) return;
        int y = hub.y0();
        BunkerLayout.Side in = d.side().opposite();
        // On a north or south side the opening runs along x, so plus is EAST; otherwise it runs
        // along z and plus is SOUTH.
        boolean latIsX = d.side() == BunkerLayout.Side.NORTH || d.side() == BunkerLayout.Side.SOUTH;
        Direction plus = latIsX ? Direction.EAST : Direction.SOUTH;
        int lo = d.latLo();
        int hi = d.latHi();
        // Iron lintel across the top of the opening.
        for (int lat = lo; lat <= hi; lat++) {
            plan.set(d.x(lat), y + 3, d.z(lat), BlockPlan.SHELL, Blocks.IRON_BLOCK.defaultBlockState());
        }
        for (int side = 0; side < 2; side++) {
            // On each side the iron block sits right next to the opening and the piston one step
            // further out; for example, lo 3 and hi 5 put iron at 2 and 6 and pistons at 1 and 7.
            int ironLat = side == 0 ? lo - 1 : hi + 1;
            int pistonLat = side == 0 ? lo - 2 : hi + 2;
            Direction push = side == 0 ? plus : plus.getOpposite(); // pistons face the opening
            // A side is built only if the cell one step into the hub beside its piston is inside
            // the room, since that cell takes the lever.
            if (!hub.inside(d.x(pistonLat) + in.dx, y + 1, d.z(pistonLat) + in.dz)) continue;
            for (int h = 1; h <= 2; h++) {
                plan.set(d.x(ironLat), y + h, d.z(ironLat), BlockPlan.FINAL,
                    Blocks.IRON_BLOCK.defaultBlockState()); // block the pistons push into the opening
                plan.set(d.x(pistonLat), y + h, d.z(pistonLat), BlockPlan.FINAL,
                    Blocks.STICKY_PISTON.defaultBlockState().setValue(BlockStateProperties.FACING, push));
            }
            int lx = d.x(pistonLat) + in.dx;
            int lz = d.z(pistonLat) + in.dz;
            plan.set(lx, y + 2, lz, BlockPlan.FINAL,
                Blocks.LEVER.defaultBlockState().setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, BlockPlacer.canonical(in)));
        }
    }

    /**
     * Writes both halves with the same facing and hinge: the lower half at y and the upper half at
     * y+1.
     */
    void door(int x, int y, int z, Direction facing, DoorHingeSide hinge, Block door) {
        BlockState s = door.defaultBlockState()
            .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
            .setValue(BlockStateProperties.DOOR_HINGE, hinge);
        plan.set(x, y, z, BlockPlan.FINAL, s.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        plan.set(x, y + 1, z, BlockPlan.FINAL, s.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
    }

    // ----------------------------------------------------------------- lamps

    private void corridorLights(BunkerLayout.Corridor c) {
        // Integer division picks the middle lateral cell, or the lower of the two middle cells for
        // an even width; for example, 3..5 gives 4 and 3..4 gives 3.
        int lat = (c.latLo() + c.latHi()) / 2;
        // Lights are four apart, starting and ending two blocks inside the corridor ends; for
        // example, lo 0 and hi 12 give 2, 6 and 10.
        for (int a = c.lo() + 2; a <= c.hi() - 2; a += 4) {
            int x = c.alongX() ? a : lat;
            int z = c.alongX() ? lat : a;
            light(x, c.y0() + BunkerLayout.Corridor.HEIGHT, z);
        }
    }

    /**
     * Places the configured light at the ceiling cell ({@code x}, {@code topY}, {@code z}), only if
     * that cell is air and the block above it is planned and solid.
     */
    void light(int x, int topY, int z) {
        if (!plan.isAir(x, topY, z)) return;
        if (!plan.has(x, topY + 1, z) || plan.isAir(x, topY + 1, z)) return; // nothing to hang from
        // A lantern hangs in the air cell itself; sea lantern and shroomlight replace the ceiling
        // block above it. The redstone lamp also replaces the ceiling, with a powered ceiling
        // lever below it. Any other lighting value places nothing.
        switch (layout.settings.lighting()) {
            case LANTERN -> plan.set(x, topY, z, BlockPlan.DECOR,
                Blocks.LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, true));
            case SEA_LANTERN -> plan.set(x, topY + 1, z, BlockPlan.DECOR, Blocks.SEA_LANTERN.defaultBlockState());
            case SHROOMLIGHT -> plan.set(x, topY + 1, z, BlockPlan.DECOR, Blocks.SHROOMLIGHT.defaultBlockState());
            case REDSTONE_LAMP -> {
                plan.set(x, topY + 1, z, BlockPlan.DECOR,
                    Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, true));
                plan.set(x, topY, z, BlockPlan.FINAL, Blocks.LEVER.defaultBlockState()
                    .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.CEILING)
                    .setValue(BlockStateProperties.POWERED, true));
            }
        }
    }

    // -------------------------------------------------------------- surface

    private void surface() {
        int sx = -2;
        int sz = 0;
        if (options.tsar()) {
            // With the option on, the plan stores a callback instead of blocks; it places the
            // siren multiblock at the marker point, facing the placer's mapping of NORTH.
            plan.tsar(sx, 0, sz, (lvl, pos, pl) ->
                TsarCompat.placeMultiblock(lvl, pos, "siren_nl",
                    pl.dir(BunkerLayout.Side.NORTH)));
        } else {
            // Without it, a two-high fence post carries a bell at y 2.
            plan.set(sx, 0, sz, BlockPlan.DECOR, Blocks.SPRUCE_FENCE.defaultBlockState());
            plan.set(sx, 1, sz, BlockPlan.DECOR, Blocks.SPRUCE_FENCE.defaultBlockState());
            plan.set(sx, 2, sz, BlockPlan.DECOR, Blocks.BELL.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        }
    }

    // -------------------------------------------------------------- helpers

    boolean inAnyRoom(int x, int y, int z) {
        for (BunkerLayout.Room r : layout.rooms) {
            // Uses the shell test rather than the clear interior, so positions tested by
            // insideShell, not only open room space, count as in a room.
            if (r.insideShell(x, y, z)) return true;
        }
        return false;
    }

    /**
     * Picks the dominant axis, and ties go to x; for example, dir(1, 1) and dir(0, 0) both return
     * EAST.
     */
    static Direction dir(int dx, int dz) {
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0 ? Direction.EAST : Direction.WEST;
        }
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

}
