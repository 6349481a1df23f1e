/*
 * Furnishes a single bunker room by writing block states, container loot hooks and item frames
 * into the shared block plan, picking contents by the room's type. The constructor seeds a
 * per-room random source and marks tiles that must stay open, such as doorway approaches and the
 * hub shaft. decorate() then runs one room routine, and after it the ceiling lights, which the
 * silo skips. Most routines first claim fixed centre features, then call buildSlots() to list free
 * wall tiles and draw them in order with take() or takeBed(). A tile is claimed through the used
 * grid before anything is placed on it, so later steps skip it.
 */
package nl.fenbera.tsarbunker.build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.storage.loot.LootTable;

import nl.fenbera.tsarbunker.build.BunkerLayout.Doorway;
import nl.fenbera.tsarbunker.build.BunkerLayout.Room;
import nl.fenbera.tsarbunker.build.BunkerLayout.Side;
import nl.fenbera.tsarbunker.compat.TsarCompat;

/**
 * Fills a room's interior with furniture, fixtures and loot containers, mostly placed on slots
 * along the walls.
 */
final class RoomDecorator {
    /**
     * The builder supplies the plan, the layout and the settings and options, the wall block, and
     * the door, light and surface helpers.
     */
    private final PlanBuilder b;
    private final BlockPlan plan;
    private final Room r;
    /**
     * Seeded from the world seed, the room index and the room type's ordinal, so the same layout
     * always yields the same furniture.
     */
    private final Random rnd;
    /**
     * The first layer above the floor block at y0; every relative height h passed to put() and
     * fin() counts from here.
     */
    private final int y;
    /**
     * One flag per floor tile, indexed by offset from x0 and z0; a true flag means the tile is
     * taken and other placements must skip it.
     */
    private final boolean[][] used;

    /**
     * A wall-side floor tile, with the wall it backs onto; subtracting wall.dx and wall.dz from
     * the position steps one tile into the room.
     */
    private record Slot(int x, int z, Side wall) {}
    private final List<Slot> slots = new ArrayList<>();
    private final List<Slot> skipped = new ArrayList<>();

    RoomDecorator(PlanBuilder b, Room r) {
        this.b = b;
        this.plan = b.plan;
        this.r = r;
        this.rnd = new Random(b.layout.settings.seed * 31L + r.index() * 7919L + r.type().ordinal());
        this.y = r.y0() + 1;
        this.used = new boolean[r.width()][r.depth()];
        BunkerLayout layout = b.layout;
        // Keep the tiles just inside each doorway clear.
        for (Doorway d : layout.doorways(r)) {
            // The doorway's side points out through the wall, so its opposite points into the
            // room.
            Side in = d.side().opposite();
            // The span is widened by one tile on each side, so the first row inside covers the
            // opening plus one tile beyond each edge. For an opening from lat 3 to 4, lat runs 2
            // to 5: four tiles in that row, and a second row only at lat 3 and 4.
            for (int lat = d.latLo() - 1; lat <= d.latHi() + 1; lat++) {
                int x = d.x(lat) + in.dx;
                int z = d.z(lat) + in.dz;
                use(x, z);
                if (lat >= d.latLo() && lat <= d.latHi()) use(x + in.dx, z + in.dz);
            }
        }
        // In hub rooms the shaft and the tiles around it stay clear.
        if (r.type().isHub()) {
            var s = layout.shaft;
            // The shaft rectangle plus one tile on every side, with a second extra row on the
            // high-z side.
            for (int x = s.x0() - 1; x <= s.x1() + 1; x++)
                for (int z = s.z0() - 1; z <= s.z1() + 2; z++) use(x, z);
        }
    }

    /**
     * Picks the routine for this room's type; types without a case get no furniture but still get
     * lights.
     */
    void decorate() {
        switch (r.type()) {
            case SHELTER -> shelter();
            case ENTRY, STAIRWELL -> hub();
            case DORM -> dorm();
            case STORAGE -> storage();
            case KITCHEN -> kitchen();
            case INFIRMARY -> infirmary(false);
            case HOSPITAL -> infirmary(true);
            case GENERATOR -> generator(false);
            case GENERATOR_HALL -> generator(true);
            case ARMORY -> armory();
            case COMMAND -> command(false);
            case LAUNCH_CONTROL -> command(true);
            case WATER_TANK -> waterTank();
            case WATER_PURIFICATION -> purification();
            case RADIO -> radio();
            case SILO -> silo();
            case WARHEAD_STORE -> warheads();
            case CONFERENCE -> conference();
            case CANTEEN -> canteen();
            case LAB -> lab();
            case OBSERVATION -> observation();
            case QUARANTINE -> quarantine();
            case SERVER_ROOM -> servers();
            case GREENHOUSE -> greenhouse();
            default -> {}
        }
        // The silo places its own lanterns on its landings and floor, so it gets no ceiling
        // lights.
        if (r.type() != RoomType.SILO) lights();
    }

    // ── room kinds ───────────────────────────────────────────────────────────

    /** Entry and stairwell rooms: supplies, a crafting table with a compass frame, and a banner. */
    private void hub() {
        // Each take() may return null once wall slots run out; every placement helper returns at
        // once on null, so small rooms just get fewer items.
        buildSlots();
        chest(take(), "supplies");
        barrel(take(), "supplies");
        barrel(take(), "supplies");
        var s = take();
        // The crafting table fills the slot's floor tile and the compass frame hangs on the tile
        // above it.
        if (s != null) { put(s, 0, Blocks.CRAFTING_TABLE.defaultBlockState()); frame(s, 1, "minecraft:compass"); }
        banner(take(), Blocks.GRAY_WALL_BANNER);
    }

    /** A shelter with a two-door airlock, beds and basic supplies. */
    private void shelter() {
        // An airlock: walls at x = -2 and x = 2, cross walls at z = 4 and z = 6 with an iron door in each.
        for (int z = 2; z <= 7; z++) for (int x = -2; x <= 2; x++) use(x, z);
        // The airlock uses fixed plan coordinates rather than ones relative to this room. The
        // tiles x -2..2, z 2..7 are marked used first, so no later step in this routine puts
        // furniture on them.
        for (int h = 0; h < r.height(); h++) {
            for (int z = 2; z <= 6; z++) { put(-2, h, z, b.wall); put(2, h, z, b.wall); }
            for (int x = -1; x <= 1; x++) {
                // Leaves a two-high opening at x = 0 in each cross wall for the doors.
                if (x == 0 && h < 2) continue;
                put(x, h, 4, b.wall);
                put(x, h, 6, b.wall);
            }
        }
        b.door(0, y, 4, Direction.SOUTH, DoorHingeSide.LEFT, Blocks.IRON_DOOR);
        b.door(0, y, 6, Direction.SOUTH, DoorHingeSide.LEFT, Blocks.IRON_DOOR);
        // A button on each side of each door.
        fin(1, 1, 3, button(Direction.NORTH)); fin(1, 1, 5, button(Direction.SOUTH));
        fin(-1, 1, 5, button(Direction.NORTH)); fin(-1, 1, 7, button(Direction.SOUTH));
        // A small water tank in the far corner.
        tank(r.x1() - 1, r.z1() - 1, r.x1(), r.z1(), 2);
        // Slots are built after the airlock and tank have claimed their tiles, so neither is
        // offered as a wall slot.
        buildSlots();
        // Beds alternate green and gray; takeBed() returns null when no slot has a free foot tile,
        // and bed() then places nothing.
        for (int i = 0; i < 4; i++) bed(takeBed(), i % 2 == 0 ? Blocks.GREEN_BED : Blocks.GRAY_BED);
        chest(take(), "supplies");
        chest(take(), "supplies");
        chest(take(), "medical");
        barrel(take(), "supplies");
        single(take(), Blocks.FURNACE.defaultBlockState());
        single(take(), Blocks.CRAFTING_TABLE.defaultBlockState());
        banner(take(), Blocks.GREEN_WALL_BANNER);
        // A table two tiles in from the west wall and two from the south wall, with chairs on its
        // west and east sides.
        table(r.x0() + 2, r.z1() - 2, 1);
    }

    private void dorm() {
        buildSlots();
        Block[] colours = { Blocks.GRAY_BED, Blocks.GREEN_BED, Blocks.BROWN_BED, Blocks.LIGHT_GRAY_BED };
        var colour = colours[rnd.nextInt(colours.length)];
        // One bed for every three wall slots, but at least two; for example 24 slots give 8 beds
        // and 5 slots give 2.
        int beds = Math.max(2, slots.size() / 3);
        for (int i = 0; i < beds; i++) bed(takeBed(), colour);
        chest(take(), "supplies");
        barrel(take(), "supplies");
        banner(take(), Blocks.GREEN_WALL_BANNER);
    }

    private void storage() {
        buildSlots();
        int i = 0;
        Slot s;
        // Draws slots until none are left, so storage rooms fill their whole perimeter.
        while ((s = take()) != null) {
            // Every third slot gets an upright barrel with a second one stacked on it. The lower
            // one, placed through barrel(), gets the loot hook; the upper one is a plain state.
            if (i % 3 == 2) { barrel(s, "supplies"); put(s, 1, Blocks.BARREL.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP)); }
            else chest(s, "supplies");
            i++;
        }
        // A stack of barrels in the centre of wider rooms.
        if (r.width() >= 7) {
            // A two-by-two patch at the centre and the tiles east and south of it; tiles already
            // claimed are left alone.
            for (int dx = 0; dx <= 1; dx++) for (int dz = 0; dz <= 1; dz++) {
                int x = r.cx() + dx, z = r.cz() + dz;
                if (!free(x, z)) continue;
                use(x, z);
                put(x, 0, z, Blocks.BARREL.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));
                if (rnd.nextBoolean()) put(x, 1, z, Blocks.BARREL.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));
            }
        }
    }

    private void kitchen() {
        buildSlots();
        single(take(), Blocks.SMOKER.defaultBlockState());
        single(take(), Blocks.FURNACE.defaultBlockState());
        cauldron(take());
        single(take(), Blocks.CRAFTING_TABLE.defaultBlockState());
        chest(take(), "supplies");
        barrel(take(), "supplies");
        single(take(), Blocks.COMPOSTER.defaultBlockState());
        // Only wider rooms get a central table, with chairs on its west and east sides.
        if (r.width() >= 7) table(r.cx(), r.cz(), 1);
    }

    private void canteen() {
        buildSlots();
        for (int i = 0; i < 2; i++) single(take(), Blocks.SMOKER.defaultBlockState());
        cauldron(take());
        chest(take(), "supplies");
        barrel(take(), "supplies");
        barrel(take(), "supplies");
        banner(take(), Blocks.WHITE_WALL_BANNER);
        // Two tables four tiles apart, each with four chairs; the inner chairs land at cx - 1 and
        // cx + 1, so they do not collide.
        table(r.cx() - 2, r.cz() - 1, 2);
        table(r.cx() + 2, r.cz() - 1, 2);
    }

    /** Beds, a brewing stand and medical chests; the hospital variant has more of each. */
    private void infirmary(boolean big) {
        buildSlots();
        // The hospital scales beds like a dorm, one per three slots with at least four; the small
        // infirmary always tries for two.
        int beds = big ? Math.max(4, slots.size() / 3) : 2;
        for (int i = 0; i < beds; i++) bed(takeBed(), Blocks.WHITE_BED);
        single(take(), Blocks.BREWING_STAND.defaultBlockState());
        cauldron(take());
        // The loot table comes from the loot option, and the extra item strings are added only
        // when the compat option is on.
        chest(take(), "medical", "rad_away:4", "geiger_counter");
        if (big) { single(take(), Blocks.BREWING_STAND.defaultBlockState()); chest(take(), "medical", "rad_away:8"); }
        banner(take(), Blocks.WHITE_WALL_BANNER);
    }

    private void generator(boolean hall) {
        buildSlots();
        single(take(), Blocks.BLAST_FURNACE.defaultBlockState());
        single(take(), Blocks.BLAST_FURNACE.defaultBlockState());
        barrel(take(), "supplies");
        chest(take(), "supplies");
        if (hall) {
            for (int i = 0; i < 3; i++) single(take(), Blocks.BLAST_FURNACE.defaultBlockState());
            // In the hall, four machines sit at the corners of a square four tiles wide around the
            // centre: dx and dz each take only -2 and +2.
            for (int dx = -2; dx <= 2; dx += 4) for (int dz = -2; dz <= 2; dz += 4)
                machine(r.cx() + dx, r.cz() + dz);
        } else {
            machine(r.cx(), r.cz());
        }
    }

    /**
     * A two-high machine column, with a lightning rod on top in rooms at least four blocks tall.
     */
    private void machine(int x, int z) {
        if (!free(x, z)) return;
        use(x, z);
        put(x, 0, z, Blocks.IRON_BLOCK.defaultBlockState());
        put(x, 1, z, Blocks.WAXED_CUT_COPPER.defaultBlockState());
        if (r.height() >= 4) put(x, 2, z, Blocks.LIGHTNING_ROD.defaultBlockState());
        // A lever on the first open side of the machine.
        for (Side s : Side.values()) {
            int nx = x + s.dx, nz = z + s.dz;
            if (!r.inside(nx, y, nz) || !plan.isAir(nx, y, nz)) continue;
            fin(nx, 0, nz, Blocks.LEVER.defaultBlockState()
                .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
                .setValue(BlockStateProperties.HORIZONTAL_FACING, BlockPlacer.canonical(s)));
            return;
        }
    }

    private void armory() {
        buildSlots();
        // With the compat option, NBC gear and a Geiger counter go in the first chest.
        chest(take(), "armory", "gas_mask_2", "nbc_suit_2",
              "nbc_trousers_2", "nbc_boots_2", "geiger_counter");
        chest(take(), "armory");
        var s = take();
        // The smithing table takes the slot's floor tile and the frame above it shows an iron
        // sword.
        if (s != null) { put(s, 0, Blocks.SMITHING_TABLE.defaultBlockState()); frame(s, 1, "minecraft:iron_sword"); }
        s = take();
        if (s != null) { single(s, Blocks.ANVIL.defaultBlockState()); frame(s, 1, "minecraft:crossbow"); }
        s = take();
        if (s != null) {
            // A floor-mounted grindstone turned to face into the room.
            put(s, 0, Blocks.GRINDSTONE.defaultBlockState()
                .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
                .setValue(BlockStateProperties.HORIZONTAL_FACING, in(s)));
            frame(s, 1, "minecraft:shield");
        }
        barrel(take(), "armory");
        banner(take(), Blocks.RED_WALL_BANNER);
    }

    private void command(boolean launch) {
        // The wall post runs first so it can claim a door-free wall before the centre block and
        // the wall slots use those tiles.
        commandPost();
        // A block of cartography tables in the centre, with lecterns around it away from the walls.
        int half = r.width() >= 9 ? 1 : 0;
        for (int dx = -1; dx <= 1; dx++) for (int dz = -half; dz <= half; dz++) {
            int x = r.cx() + dx, z = r.cz() + dz;
            if (free(x, z)) { use(x, z); put(x, 0, z, Blocks.CARTOGRAPHY_TABLE.defaultBlockState()); }
        }
        for (Side s : Side.values()) {
            // Lecterns stand one tile past the table block on each side: two tiles out along x,
            // and half + 1 along z. Each faces away from the centre and is skipped on claimed or
            // edge tiles.
            int reach = s.dx != 0 ? 2 : half + 1;
            int x = r.cx() + s.dx * reach, z = r.cz() + s.dz * reach;
            if (!free(x, z) || onEdge(x, z)) continue;
            use(x, z);
            put(x, 0, z, Blocks.LECTERN.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, BlockPlacer.canonical(s)));
        }
        buildSlots();
        if (launch) {
            // A row of lamp panels, each with a button in front of it.
            for (int i = 0; i < 3; i++) {
                var s = take();
                if (s == null) break;
                put(s, 0, Blocks.POLISHED_BLACKSTONE.defaultBlockState());
                put(s, 1, Blocks.REDSTONE_LAMP.defaultBlockState());
                // The button goes on the tile one step into the room from the panel, attached to
                // the panel and facing into the room.
                if (free(s.x - s.wall.dx, s.z - s.wall.dz)) {
                    use(s.x - s.wall.dx, s.z - s.wall.dz);
                    fin(s.x - s.wall.dx, 0, s.z - s.wall.dz, Blocks.POLISHED_BLACKSTONE_BUTTON.defaultBlockState()
                        .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, in(s)));
                }
            }
        } else {
            var s = take();
            if (s != null) { put(s, 0, Blocks.LECTERN.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, in(s))); frame(s, 1, "minecraft:map"); }
        }
        chest(take(), "supplies");
        var s = take();
        // The slot is claimed by take(), but only a clock frame is hung on it, so its floor tile
        // stays empty.
        if (s != null) frame(s, 1, "minecraft:clock");
        banner(take(), Blocks.BLUE_WALL_BANNER);
        banner(take(), Blocks.RED_WALL_BANNER);
    }

    private void commandPost() {
        // Walls are tried in the order south, north, east, west, and the first door-free wall with
        // room wins; the return at the end means at most one post per room.
        for (Side wallSide : new Side[] { Side.SOUTH, Side.NORTH, Side.EAST, Side.WEST }) {
            if (hasDoor(wallSide)) continue;
            boolean ns = wallSide == Side.NORTH || wallSide == Side.SOUTH;
            // The post is centred on the chosen wall: on a north or south wall at the room's
            // centre x, on an east or west wall at its centre z.
            int cx = ns ? r.cx() : (wallSide == Side.EAST ? r.x1() : r.x0());
            int cz = ns ? (wallSide == Side.SOUTH ? r.z1() : r.z0()) : r.cz();
            // The unit step along the wall, used to cover the centre tile and one tile either side
            // of it.
            int ax = ns ? 1 : 0, az = ns ? 0 : 1;
            boolean ok = true;
            // All three wall tiles must be unclaimed, or this wall is skipped.
            for (int i = -1; i <= 1; i++) ok &= free(cx + ax * i, cz + az * i);
            if (!ok) continue;
            for (int i = -1; i <= 1; i++) {
                use(cx + ax * i, cz + az * i);
                // The row one tile into the room is claimed too, keeping the front of the post
                // clear.
                use(cx + ax * i - wallSide.dx, cz + az * i - wallSide.dz);
            }
            Side inSide = wallSide.opposite();
            // With the compat option, the command-post multiblock, facing into the room.
            if (b.options.tsar()) {
                // A hook that the plan runs later, placing the compat multiblock at the centre
                // tile and turned to face into the room.
                plan.tsar(cx, y, cz, (lvl, pos, pl) ->
                    TsarCompat.placeMultiblock(lvl, pos, "command_post", pl.dir(inSide)));
                // Three data cables in the floor leading from the post into the room.
                BlockState cable = TsarCompat.blockState("data_cable");
                // The cables are set in the floor layer at y0, on the post's tile and the next two
                // tiles into the room; if the compat block state is unavailable, none are placed.
                if (cable != null) for (int i = 0; i <= 2; i++)
                    plan.connect(cx + inSide.dx * i, r.y0(), cz + inSide.dz * i, BlockPlan.FINAL, cable);
            } else {
                // A small console with buttons facing into the room.
                for (int i = -1; i <= 1; i++) {
                    int x = cx + ax * i, z = cz + az * i;
                    put(x, 0, z, Blocks.POLISHED_BLACKSTONE.defaultBlockState());
                    put(x, 1, z, Blocks.BLACK_STAINED_GLASS.defaultBlockState());
                    // Each button sits on the floor-level tile in front of its console block,
                    // attached to it and facing into the room.
                    fin(x - wallSide.dx, 0, z - wallSide.dz, Blocks.POLISHED_BLACKSTONE_BUTTON.defaultBlockState()
                        .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, BlockPlacer.canonical(inSide)));
                }
            }
            return;
        }
    }

    private void radio() {
        buildSlots();
        // Two antenna columns of note blocks, topped with a lightning rod when the room is at
        // least four tall.
        for (int i = 0; i < 2; i++) {
            var s = take();
            if (s == null) break;
            put(s, 0, Blocks.NOTE_BLOCK.defaultBlockState());
            put(s, 1, Blocks.NOTE_BLOCK.defaultBlockState());
            if (r.height() >= 4) put(s, 2, Blocks.LIGHTNING_ROD.defaultBlockState());
        }
        single(take(), Blocks.JUKEBOX.defaultBlockState());
        var s = take();
        if (s != null) { put(s, 0, Blocks.LECTERN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, in(s))); frame(s, 1, "minecraft:compass"); }
        s = take();
        if (s != null) { put(s, 0, Blocks.POLISHED_BLACKSTONE.defaultBlockState()); put(s, 1, Blocks.DAYLIGHT_DETECTOR.defaultBlockState()); }
        chest(take(), "supplies");
        // A lone table at the centre with no chairs.
        table(r.cx(), r.cz(), 0);
    }

    private void waterTank() {
        // The tank fills the whole interior inside a one-tile ring and leaves the top layer of the
        // room as air; its sides do not touch the room walls, so all four are glass. The ring
        // stays free for wall slots.
        tank(r.x0() + 1, r.z0() + 1, r.x1() - 1, r.z1() - 1, r.height() - 1);
        buildSlots();
        var s = take(); if (s != null) put(s, 0, Blocks.HOPPER.defaultBlockState());
        cauldron(take()); cauldron(take());
    }

    private void purification() {
        int w = r.width();
        // Wide rooms get two tanks split at the centre column, which stays open between them; the
        // east tank is one block shallower.
        if (w >= 7) {
            tank(r.x0() + 1, r.z0() + 1, r.cx() - 1, r.z1() - 1, r.height() - 1);
            tank(r.cx() + 1, r.z0() + 1, r.x1() - 1, r.z1() - 1, r.height() - 2);
        } else {
            tank(r.x0() + 1, r.z0() + 1, r.x1() - 1, r.z1() - 1, r.height() - 1);
        }
        buildSlots();
        for (int i = 0; i < 3; i++) cauldron(take());
        var s = take(); if (s != null) put(s, 0, Blocks.HOPPER.defaultBlockState());
        barrel(take(), "supplies");
    }

    private void warheads() {
        // A hazard-striped floor with iron warhead stands on every other tile.
        for (int x = r.x0() + 1; x <= r.x1() - 1; x++) for (int z = r.z0() + 1; z <= r.z1() - 1; z++) {
            if (!free(x, z)) continue;
            put(x, -1, z, ((x + z) & 1) == 0 ? Blocks.YELLOW_CONCRETE.defaultBlockState() : Blocks.BLACK_CONCRETE.defaultBlockState());
        }
        // Stands go on every second tile in both directions from the corner at x0 + 1, z0 + 1;
        // each claims its tile so the wall slots skip it.
        for (int x = r.x0() + 1; x <= r.x1() - 1; x += 2) for (int z = r.z0() + 1; z <= r.z1() - 1; z += 2) {
            if (!free(x, z)) continue;
            use(x, z);
            put(x, 0, z, Blocks.IRON_BLOCK.defaultBlockState());
            put(x, 1, z, Blocks.LIGHTNING_ROD.defaultBlockState());
        }
        buildSlots();
        chest(take(), "armory", "fission_core", "tactical_core:2");
        chest(take(), "armory");
        barrel(take(), "supplies");
        var s = take(); if (s != null) single(s, Blocks.ANVIL.defaultBlockState());
        banner(take(), Blocks.YELLOW_WALL_BANNER);
    }

    private void conference() {
        // Two rows of chairs around a table, plus a lectern at the line's end.
        int len = Math.max(1, r.depth() - 4);
        int z0 = r.cz() - len / 2;
        for (int i = 0; i < len; i++) {
            int z = z0 + i;
            if (!free(r.cx(), z)) continue;
            use(r.cx(), z);
            put(r.cx(), 0, z, Blocks.DARK_OAK_TRAPDOOR.defaultBlockState().setValue(BlockStateProperties.HALF, Half.TOP));
            chair(r.cx() - 1, z, Direction.WEST);
            chair(r.cx() + 1, z, Direction.EAST);
        }
        // The tile just past the last table row, where a lectern faces back north along the table
        // if that tile is unclaimed and off the room's edge.
        int hz = z0 + len;
        if (free(r.cx(), hz) && !onEdge(r.cx(), hz)) { use(r.cx(), hz); put(r.cx(), 0, hz, Blocks.LECTERN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)); }
        buildSlots();
        banner(take(), Blocks.BLUE_WALL_BANNER);
        banner(take(), Blocks.WHITE_WALL_BANNER);
        banner(take(), Blocks.BLUE_WALL_BANNER);
        var s = take(); if (s != null) { put(s, 0, Blocks.BOOKSHELF.defaultBlockState()); frame(s, 1, "minecraft:map"); }
        s = take(); if (s != null) put(s, 0, Blocks.BOOKSHELF.defaultBlockState());
        chest(take(), "supplies");
    }

    private void lab() {
        buildSlots();
        // Up to three brewing stands; the loop stops early when slots run out.
        for (int i = 0; i < 3; i++) { var s = take(); if (s == null) break; put(s, 0, Blocks.BREWING_STAND.defaultBlockState()); }
        cauldron(take());
        chest(take(), "medical", "geiger_counter");
        var s = take(); if (s != null) put(s, 0, Blocks.LECTERN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, in(s)));
        s = take(); if (s != null) put(s, 0, Blocks.ENCHANTING_TABLE.defaultBlockState());
        // A bench of top slabs across the centre with a brewing stand on the middle one.
        if (r.width() >= 7) for (int dx = -1; dx <= 1; dx++) {
            int x = r.cx() + dx, z = r.cz();
            if (!free(x, z)) continue;
            use(x, z);
            put(x, 0, z, Blocks.SMOOTH_STONE_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.TOP));
            if (dx == 0) put(x, 1, z, Blocks.BREWING_STAND.defaultBlockState());
        }
        banner(take(), Blocks.WHITE_WALL_BANNER);
    }

    private void observation() {
        // A glass partition across the room near its centre, clear of east and west doorways.
        Integer pz = null;
        // Candidate rows are tried nearest the centre first: cz, then one tile north and south,
        // then two.
        for (int dz : new int[] { 0, -1, 1, -2, 2 }) {
            int z = r.cz() + dz;
            // Rows on the north or south edge, or within one tile of an east or west doorway, are
            // rejected.
            if (z <= r.z0() || z >= r.z1() || doorAtLat(Side.EAST, z) || doorAtLat(Side.WEST, z)) continue;
            boolean clear = true;
            // The whole width, wall tiles included, must be unclaimed for the row to be used.
            for (int x = r.x0(); x <= r.x1(); x++) clear &= free(x, z);
            if (clear) { pz = z; break; }
        }
        if (pz != null) {
            int z = pz;
            for (int x = r.x0(); x <= r.x1(); x++) {
                // Every tile across the row is claimed, so no wall slot is built on the partition.
                use(x, z);
                for (int h = 0; h < r.height(); h++) {
                    if (x == r.cx() && h <= 1) continue; // a door in the middle
                    put(x, h, z, Blocks.LIGHT_GRAY_STAINED_GLASS.defaultBlockState());
                }
            }
            b.door(r.cx(), y, z, Direction.SOUTH, DoorHingeSide.LEFT, Blocks.IRON_DOOR);
            // The tiles directly north and south of the door are claimed so nothing blocks it.
            use(r.cx(), z - 1); use(r.cx(), z + 1);
            // Buttons go one tile east of the door line on each side, one block above the floor,
            // and only when that tile is inside the room.
            if (r.inside(r.cx() + 1, y, z - 1)) fin(r.cx() + 1, 1, z - 1, button(Direction.NORTH));
            if (r.inside(r.cx() + 1, y, z + 1)) fin(r.cx() + 1, 1, z + 1, button(Direction.SOUTH));
            // A rank of stools in front of the glass.
            for (int x = r.x0() + 1; x <= r.x1() - 1; x += 2) {
                if (x == r.cx() || x == r.cx() + 1) continue;
                chair(x, z - 1, Direction.NORTH);
            }
        }
        buildSlots();
        single(take(), Blocks.BREWING_STAND.defaultBlockState());
        cauldron(take());
        var s = take(); if (s != null) put(s, 0, Blocks.LECTERN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, in(s)));
        chest(take(), "medical");
    }

    private void quarantine() {
        buildSlots();
        for (int i = 0; i < 2; i++) bed(takeBed(), Blocks.WHITE_BED);
        single(take(), Blocks.BREWING_STAND.defaultBlockState());
        cauldron(take());
        chest(take(), "medical", "rad_away:2", "gas_mask_3");
        banner(take(), Blocks.LIME_WALL_BANNER);
        // A divider of glass panes across the centre.
        for (int x = r.x0() + 1; x <= r.x1() - 1; x += 2) {
            int z = r.cz();
            if (!free(x, z)) continue;
            use(x, z);
            put(x, 0, z, Blocks.WHITE_STAINED_GLASS_PANE.defaultBlockState());
            put(x, 1, z, Blocks.WHITE_STAINED_GLASS_PANE.defaultBlockState());
        }
    }

    private void servers() {
        // Rows of racks with lit lamps, on every other row.
        for (int z = r.z0() + 1; z <= r.z1() - 1; z += 2) {
            for (int x = r.x0() + 1; x <= r.x1() - 1; x++) {
                if (!free(x, z)) continue;
                use(x, z);
                put(x, 0, z, Blocks.NOTE_BLOCK.defaultBlockState());
                put(x, 1, z, Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, true));
                if (r.height() >= 4) put(x, 2, z, Blocks.NOTE_BLOCK.defaultBlockState());
                // A powered lever on the first open side of the rack.
                for (Side side : new Side[] { Side.SOUTH, Side.NORTH }) {
                    int az = z + side.dz;
                    if (!r.inside(x, y + 1, az) || !plan.isAir(x, y + 1, az)) continue;
                    fin(x, 1, az, Blocks.LEVER.defaultBlockState()
                        .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, BlockPlacer.canonical(side))
                        .setValue(BlockStateProperties.POWERED, true));
                    break;
                }
            }
        }
        buildSlots();
        chest(take(), "supplies");
        single(take(), Blocks.CRAFTING_TABLE.defaultBlockState());
    }

    /** Rows of farmland with crops, with a water row every fourth row. */
    private void greenhouse() {
        Block[] crops = { Blocks.WHEAT, Blocks.CARROTS, Blocks.POTATOES, Blocks.BEETROOTS };
        for (int z = r.z0() + 1; z <= r.z1() - 1; z++) {
            // Every fourth row from z0 + 2 is a water row (z - z0 = 2, 6, 10 and so on).
            boolean water = ((z - r.z0()) % 4) == 2;
            for (int x = r.x0() + 1; x <= r.x1() - 1; x++) {
                if (!free(x, z)) continue;
                use(x, z);
                // Water replaces the floor block at y0, and the block below it is set to the wall
                // block in the shell phase.
                if (water) { plan.set(x, r.y0(), z, BlockPlan.FINAL, Blocks.WATER.defaultBlockState()); plan.set(x, r.y0() - 1, z, BlockPlan.SHELL, b.wall); }
                else {
                    plan.set(x, r.y0(), z, BlockPlan.DECOR, Blocks.FARMLAND.defaultBlockState().setValue(BlockStateProperties.MOISTURE, 7));
                    // Crops cycle along x and shift by one every four rows; for example x - x0 = 1
                    // and z - z0 = 5 give (1 + 1) % 4 = 2, potatoes.
                    Block crop = crops[((x - r.x0()) + ((z - r.z0()) / 4)) % crops.length];
                    // The cast gives access to the crop's age range; the age is drawn uniformly
                    // from 0 to the maximum.
                    if (crop instanceof CropBlock c) put(x, 0, z, c.getStateForAge(rnd.nextInt(c.getMaxAge() + 1)));
                }
            }
        }
        buildSlots();
        single(take(), Blocks.COMPOSTER.defaultBlockState());
        barrel(take(), "supplies");
        var s = take(); if (s != null) put(s, 0, Blocks.FLOWERING_AZALEA.defaultBlockState());
        s = take(); if (s != null) put(s, 0, Blocks.MOSS_BLOCK.defaultBlockState());
        // Extra lights on the ceiling layer along the north wall every third column; the general
        // ceiling lights are still added afterwards by decorate().
        for (int x = r.x0() + 1; x <= r.x1() - 1; x += 3) b.light(x, r.y0() + r.height(), r.z0());
    }

    private void silo() {
        // A shaft with a landing of slabs and iron-bar rails every eight blocks.
        int top = -1;
        // top is the highest value the builder's surface() returns over the room's columns,
        // starting from -1.
        for (int x = r.x0(); x <= r.x1(); x++) for (int z = r.z0(); z <= r.z1(); z++)
            top = Math.max(top, b.surface(x, z));
        // The ladder goes on the west wall unless that wall has a doorway, in which case it moves
        // to the east wall.
        Side ladderWall = hasDoor(Side.WEST) ? Side.EAST : Side.WEST;
        int lx = ladderWall == Side.WEST ? r.x0() : r.x1();
        // A ladder on the wall without a west doorway, from the floor up to y = -1.
        Direction ladderFacing = BlockPlacer.canonical(ladderWall.opposite());
        // The ladder runs from the first air layer up to y = -1, on the wall column at the room's
        // centre z, facing into the shaft.
        for (int yy = y; yy <= -1; yy++) plan.set(lx, yy, r.cz(), BlockPlan.FINAL,
            Blocks.LADDER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, ladderFacing));
        // Landings every eight blocks from y0 + 8 while they stay at least three below the lower
        // of top and -1; for y0 = -40 and top = 5 that gives -32, -24, -16 and -8.
        for (int py = r.y0() + 8; py <= Math.min(top, -1) - 3; py += 8) {
            for (int x = r.x0(); x <= r.x1(); x++) for (int z = r.z0(); z <= r.z1(); z++) {
                // The outer ring of tiles gets top slabs, and the next ring inward gets iron bars
                // one block higher as a rail.
                boolean ring = x == r.x0() || x == r.x1() || z == r.z0() || z == r.z1();
                boolean rail = !ring && (x == r.x0() + 1 || x == r.x1() - 1 || z == r.z0() + 1 || z == r.z1() - 1);
                if (x == lx && z == r.cz()) continue; // keep the climb open
                if (ring) plan.set(x, py, z, BlockPlan.DECOR, Blocks.SMOOTH_STONE_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.TOP));
                else if (rail) plan.connect(x, py + 1, z, BlockPlan.FINAL, Blocks.IRON_BARS.defaultBlockState());
            }
            // Two lanterns stand on each landing, in opposite corners.
            plan.set(r.x0(), py + 1, r.z0(), BlockPlan.FINAL, Blocks.LANTERN.defaultBlockState());
            plan.set(r.x1(), py + 1, r.z1(), BlockPlan.FINAL, Blocks.LANTERN.defaultBlockState());
        }
        // The floor gets lanterns in the other two corners.
        plan.set(r.x0(), y, r.z1(), BlockPlan.FINAL, Blocks.LANTERN.defaultBlockState());
        plan.set(r.x1(), y, r.z0(), BlockPlan.FINAL, Blocks.LANTERN.defaultBlockState());
        // Hazard stripes around the edge of the floor.
        for (int x = r.x0() + 1; x <= r.x1() - 1; x++)
            for (int z = r.z0() + 1; z <= r.z1() - 1; z++) {
                // The stripe band is the ring one tile in from the walls, set into the floor layer
                // at y0 in a yellow and black checkerboard.
                boolean edge = x == r.x0() + 1 || x == r.x1() - 1 || z == r.z0() + 1 || z == r.z1() - 1;
                if (edge) plan.set(x, r.y0(), z, BlockPlan.DECOR, ((x + z) & 1) == 0 ? Blocks.YELLOW_CONCRETE.defaultBlockState() : Blocks.BLACK_CONCRETE.defaultBlockState());
            }
        int cx = r.cx(), cz = r.cz();
        if (b.options.tsar()) {
            // With the compat option, the missile-silo multiblock.
            plan.tsar(cx, y + 3, cz, (lvl, pos, pl) ->
                TsarCompat.placeMultiblock(lvl, pos, "missile_silo", null));
        } else {
            // Without it, a plain missile built from blocks.
            put(cx, 0, cz, Blocks.IRON_BLOCK.defaultBlockState());
            // The fallback missile is eight blocks tall: an iron base, five white blocks, a red
            // nose and a lightning rod.
            for (int h = 1; h <= 5; h++) put(cx, h, cz, Blocks.WHITE_CONCRETE.defaultBlockState());
            put(cx, 6, cz, Blocks.RED_CONCRETE.defaultBlockState());
            put(cx, 7, cz, Blocks.LIGHTNING_ROD.defaultBlockState());
            // Open iron trapdoors ring the base on all four sides, facing outward.
            for (Side s : Side.values()) put(cx + s.dx, 0, cz + s.dz,
                Blocks.IRON_TRAPDOOR.defaultBlockState().setValue(BlockStateProperties.OPEN, true)
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, BlockPlacer.canonical(s)));
        }
    }

    // ── fill pass ────────────────────────────────────────────────────────────

    private void lights() {
        // The layer just above the room's interior height, where ceiling lights go.
        int top = r.y0() + r.height();
        // One light per started four tiles of width, at least one; width 9 gives nx = 3.
        int nx = Math.max(1, (r.width() + 3) / 4);
        int nz = Math.max(1, (r.depth() + 3) / 4);
        for (int i = 0; i < nx; i++) for (int j = 0; j < nz; j++) {
            // Each light sits at the centre of its share of the room, rounded down; for width 9
            // and nx = 3 the offsets are 9/6 = 1, 27/6 = 4 and 45/6 = 7.
            int x = r.x0() + r.width() * (2 * i + 1) / (2 * nx);
            int z = r.z0() + r.depth() * (2 * j + 1) / (2 * nz);
            if (r.type().isHub()) {
                var s = b.layout.shaft;
                // In hub rooms lights are skipped over the shaft and one tile around it.
                if (x >= s.x0() - 1 && x <= s.x1() + 1 && z >= s.z0() - 1 && z <= s.z1() + 1) continue;
            }
            b.light(x, top, z);
        }
    }

    // ── primitives ───────────────────────────────────────────────────────────

    private void tank(int xa, int za, int xb, int zb, int height) {
        // A tank needs at least two columns each way and some depth; otherwise nothing is placed.
        if (xb - xa < 1 || zb - za < 1 || height < 1) return;
        for (int x = xa; x <= xb; x++) for (int z = za; z <= zb; z++) {
            if (!r.inside(x, y, z)) continue;
            use(x, z);
            // A boundary side gets glass only where it does not lie on a room wall, so a tank
            // against walls uses them as its sides. In the shelter's corner tank, xa = x1 - 1 gets
            // glass but xb = x1 does not.
            boolean glass = x == xa && xa > r.x0() || x == xb && xb < r.x1() || z == za && za > r.z0() || z == zb && zb < r.z1();
            for (int h = 0; h < height; h++) {
                // Glass goes in the decor phase and water in the final phase.
                if (glass) put(x, h, z, Blocks.GLASS.defaultBlockState());
                else plan.set(x, y + h, z, BlockPlan.FINAL, Blocks.WATER.defaultBlockState());
            }
        }
    }

    /** A spruce table; {@code chairs} 1 adds chairs west and east, 2 also north and south. */
    private void table(int x, int z, int chairs) {
        // Tables never go on claimed tiles or on the room's edge; when a table is skipped, its
        // chairs are skipped with it.
        if (!free(x, z) || onEdge(x, z)) return;
        use(x, z);
        put(x, 0, z, Blocks.SPRUCE_TRAPDOOR.defaultBlockState().setValue(BlockStateProperties.HALF, Half.TOP));
        if (chairs >= 1) { chair(x - 1, z, Direction.WEST); chair(x + 1, z, Direction.EAST); }
        if (chairs >= 2) { chair(x, z - 1, Direction.NORTH); chair(x, z + 1, Direction.SOUTH); }
    }

    private void chair(int x, int z, Direction back) {
        // A chair is only placed on an unclaimed tile, and its stairs face the given direction.
        if (!free(x, z)) return;
        use(x, z);
        put(x, 0, z, Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, back));
    }

    /** The head goes on the wall slot and the foot one tile further into the room. */
    private void bed(Slot s, Block bed) {
        if (s == null) return;
        // The foot tile is one step away from the wall; the bed faces toward the wall, so the head
        // is against it.
        int fx = s.x - s.wall.dx, fz = s.z - s.wall.dz;
        Direction facing = BlockPlacer.canonical(s.wall);
        var st = bed.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        put(s.x, 0, s.z, st.setValue(BlockStateProperties.BED_PART, BedPart.HEAD));
        put(fx, 0, fz, st.setValue(BlockStateProperties.BED_PART, BedPart.FOOT));
        // The head tile is claimed through put(); the foot has to be claimed here.
        use(fx, fz);
    }

    private void chest(Slot s, String loot, String... tsarGear) {
        if (s == null) return;
        // Extra gear is only added when the compat option is on.
        // Without the compat option the gear list is empty, so fill adds nothing.
        String[] gear = b.options.tsar() ? tsarGear : new String[0];
        // The hook runs when the plan places the chest, so the block entity exists by then. The
        // position's packed long is used as a salt so each container gets its own loot seed.
        BlockPlan.Hook hook = (lvl, pos, pl) ->
            fill(lvl.getBlockEntity(pos), loot, gear, pos.asLong());
        // The chest faces into the room; plan.set is called directly, so the slot tile is claimed
        // only by take().
        plan.set(s.x, y, s.z, BlockPlan.DECOR,
            Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, in(s)), hook);
    }

    private void barrel(Slot s, String loot) {
        if (s == null) return;
        BlockPlan.Hook hook = (lvl, pos, pl) ->
            fill(lvl.getBlockEntity(pos), loot, new String[0], pos.asLong());
        plan.set(s.x, y, s.z, BlockPlan.DECOR,
            Blocks.BARREL.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP), hook);
    }

    /**
     * When the loot option is on, the container gets the table tsarbunker:chests/bunker_<table>
     * and a seed of the world seed XOR the salt, so contents can be reproduced for each position.
     */
    private void fill(BlockEntity be, String table, String[] gear, long salt) {
        if (b.options.loot() && be instanceof RandomizableContainer rc) {
            ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE,
                ResourceLocation.fromNamespaceAndPath("tsarbunker", "chests/bunker_" + table));
            rc.setLootTable(key, b.layout.settings.seed ^ salt);
        }
        // Gear goes into any container, even when the loot option is off, as long as the list is
        // non-empty.
        if (gear.length > 0 && be instanceof Container c)
            TsarCompat.addGear(c, gear);
    }

    private void cauldron(Slot s) {
        if (s == null) return;
        // A water cauldron at its fullest level, 3.
        put(s, 0, Blocks.WATER_CAULDRON.defaultBlockState().setValue(BlockStateProperties.LEVEL_CAULDRON, 3));
    }

    private void single(Slot s, BlockState state) {
        if (s == null) return;
        // Turns the block to face into the room if it has a facing property; otherwise it goes in
        // as given.
        put(s, 0, facing(state, in(s)));
    }

    /** A banner only goes up where there is headroom for it. */
    private void banner(Slot s, Block wallBanner) {
        // Rooms under four blocks tall get no banners, and the slot stays claimed and empty.
        if (s == null || r.height() < 4) return;
        int h = 2;
        // The banner goes two blocks up on the wall slot, only if the plan still has air there.
        if (!plan.isAir(s.x, y + h, s.z)) return;
        put(s.x, h, s.z, wallBanner.defaultBlockState()
            .setValue(BlockStateProperties.HORIZONTAL_FACING, in(s)));
    }

    /** An item frame on a slot at height {@code h}, facing into the room. */
    private void frame(Slot s, int h, String item) {
        if (s == null || !plan.isAir(s.x, y + h, s.z)) return;
        // Frames are collected in the plan's frame list, facing into the room, rather than written
        // as blocks.
        plan.frames.add(new BlockPlan.Frame(s.x, y + h, s.z, s.wall.opposite(), item));
    }

    private static BlockState button(Direction facing) {
        return Blocks.STONE_BUTTON.defaultBlockState()
            .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
            .setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    /**
     * Horizontal facing is tried first, then full facing; a state with neither is returned as it
     * is.
     */
    private static BlockState facing(BlockState s, Direction d) {
        if (s.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
            return s.setValue(BlockStateProperties.HORIZONTAL_FACING, d);
        if (s.hasProperty(BlockStateProperties.FACING))
            return s.setValue(BlockStateProperties.FACING, d);
        return s;
    }

    /** The direction from the slot's wall into the room. */
    private static Direction in(Slot s) { return BlockPlacer.canonical(s.wall.opposite()); }

    // ── plumbing ─────────────────────────────────────────────────────────────

    private void put(int x, int h, int z, BlockState s) { plan.set(x, y + h, z, BlockPlan.DECOR, s); }
    /**
     * The slot form also claims the tile; the coordinate form above does not.
     */
    private void put(Slot s, int h, BlockState st) { put(s.x, h, s.z, st); use(s.x, s.z); }
    /**
     * The same as put() but in the plan's FINAL phase, used for buttons, levers and other attached
     * pieces.
     */
    private void fin(int x, int h, int z, BlockState s) { plan.set(x, y + h, z, BlockPlan.FINAL, s); }

    private boolean free(int x, int z) {
        // Tiles outside the room's footprint always count as taken, so placements never spill past
        // the walls.
        if (x < r.x0() || x > r.x1() || z < r.z0() || z > r.z1()) return false;
        return !used[x - r.x0()][z - r.z0()];
    }
    private void use(int x, int z) {
        // Coordinates outside the room are ignored, so callers can mark neighbours without bounds
        // checks.
        if (x >= r.x0() && x <= r.x1() && z >= r.z0() && z <= r.z1()) used[x - r.x0()][z - r.z0()] = true;
    }
    private boolean onEdge(int x, int z) { return x == r.x0() || x == r.x1() || z == r.z0() || z == r.z1(); }

    private boolean hasDoor(Side side) {
        for (Doorway d : b.layout.doorways(r)) if (d.side() == side) return true;
        // Hub rooms report a north door even when the layout lists none there.
        return r.type().isHub() && side == Side.NORTH;
    }

    private boolean doorAtLat(Side side, int lat) {
        for (Doorway d : b.layout.doorways(r))
            if (d.side() == side && lat >= d.latLo() - 1 && lat <= d.latHi() + 1) return true;
        return false;
    }

    /** Wall slots around the inside of the perimeter, in order from a random starting point. */
    private void buildSlots() {
        slots.clear();
        List<Slot> all = new ArrayList<>();
        // Walks the perimeter clockwise: the north row west to east, the east column north to
        // south, the south row east to west, then the west column south to north.
        for (int x = r.x0(); x <= r.x1(); x++) all.add(new Slot(x, r.z0(), Side.NORTH));
        for (int z = r.z0(); z <= r.z1(); z++) all.add(new Slot(r.x1(), z, Side.EAST));
        for (int x = r.x1(); x >= r.x0(); x--) all.add(new Slot(x, r.z1(), Side.SOUTH));
        for (int z = r.z1(); z >= r.z0(); z--) all.add(new Slot(r.x0(), z, Side.WEST));
        Set<Long> seen = new HashSet<>();
        // The walk starts at a random index and wraps, so the first items drawn land on a
        // different wall in each room.
        int start = all.isEmpty() ? 0 : rnd.nextInt(all.size());
        for (int i = 0; i < all.size(); i++) {
            Slot s = all.get((start + i) % all.size());
            // Corners appear twice in the walk; the set of packed positions (x in the high 32
            // bits, z in the low) keeps the first occurrence only. Claimed or non-air tiles are
            // left out.
            if (seen.add((long) s.x << 32 ^ (s.z & 0xffffffffL)) && free(s.x, s.z) && plan.isAir(s.x, y, s.z)) slots.add(s);
        }
    }

    private Slot take() {
        while (!slots.isEmpty()) {
            var s = slots.remove(0);
            // Earlier placements may have covered a listed slot since the list was built, so each
            // one is checked again before it is claimed.
            if (free(s.x, s.z) && plan.isAir(s.x, y, s.z)) { use(s.x, s.z); return s; }
        }
        return null;
    }

    /** A bed needs its foot block free too, so take the next slot that has room behind it. */
    private Slot takeBed() {
        // Slots without room for a foot are left in the list for later take() calls.
        for (int i = 0; i < slots.size(); i++) {
            var s = slots.get(i);
            int fx = s.x - s.wall.dx, fz = s.z - s.wall.dz;
            if (free(s.x, s.z) && free(fx, fz) && plan.isAir(fx, y, fz)) {
                slots.remove(i); use(s.x, s.z); return s;
            }
        }
        return null;
    }
}
