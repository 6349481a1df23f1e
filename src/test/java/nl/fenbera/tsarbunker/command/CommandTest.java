/*
 * Drives the bunker command through a Host that loads only the TsarBunker mod, typing console
 * lines and checking the printed replies against the spawner block entity and its block's facing.
 * All tests share one host and one world, so each test builds at its own x coordinate (0 and 200,
 * 400 and 600, 1000, 1200) to keep spawners and zones apart. Each test sets its own op level first
 * because the level carries over between tests. Builds and removals only advance on "tick" lines.
 */
package nl.fenbera.tsarbunker.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlock;
import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;
import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity.Status;

/** {@code /bunker list|build|remove|status} and its completions, typed at the host console. */
class CommandTest {
    /**
     * Started once for the whole class; every test uses this world and player.
     */
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host("nl.fenbera.tsarbunker.TsarBunker");
    }

    /**
     * Casts the block entity at the position, which is null when no spawner stands there.
     */
    private static BunkerSpawnerBlockEntity spawner(int x, int y, int z) {
        return (BunkerSpawnerBlockEntity) host.level().getBlockEntity(new BlockPos(x, y, z));
    }

    private static Direction facing(int x, int y, int z) {
        return host.level().getBlockState(new BlockPos(x, y, z)).getValue(BunkerSpawnerBlock.FACING);
    }

    @Test
    void listShowsEveryPreset() {
        // One header line, then one line per preset.
        List<String> lines = host.run("/bunker list").lines().toList();
        assertEquals(List.of("5 bunker presets:",
                " shelter - Fallout Shelter, 11x15x12, depth 8, 1 level(s), 1 room(s)"), lines.subList(0, 2));
        // Header plus five preset lines makes six.
        assertEquals(6, lines.size());
        for (String l : lines.subList(2, 6)) {
            assertTrue(l.matches(" \\w+ - [\\w ]+, \\d+x\\d+x\\d+, depth \\d+, \\d+ level\\(s\\), \\d+ room\\(s\\)"), l);
        }
    }

    @Test
    void buildPlacesSpawnerAndBuilds() {
        host.run("op 0", "tp 0 64 0 west");
        // At op level 0 the build node is not usable, so the dispatcher finds no matching child
        // and reports the input as unknown.
        assertTrue(host.run("/bunker build shelter").startsWith("[error] Unknown or incomplete command"));
        assertNull(spawner(0, 64, 0));

        // Default position and facing come from the player: forward west, so the block faces east.
        assertTrue(host.run("op 2", "/bunker build shelter").contains("Building Fallout Shelter at 0, 64, 0 facing west."));
        // The placed block faces opposite to the build's facing: west given, east stored.
        assertEquals(Direction.EAST, facing(0, 64, 0));
        // Twenty ticks are enough for the shelter to finish.
        host.run("tick 20");
        assertEquals(Status.DONE, spawner(0, 64, 0).status());
        assertTrue(spawner(0, 64, 0).placed() > 0);

        host.run("tp 200 64 0");
        assertTrue(host.run("/bunker build command 200 64 5 EAST").contains("Building Command Bunker at 200, 64, 5 facing east."));
        // Here east is given, so the block stores west.
        assertEquals(Direction.WEST, facing(200, 64, 5));
        // No tick has run yet, so the command bunker is still building.
        assertEquals(Status.BUILDING, spawner(200, 64, 5).status());

        // "bunker" is not a preset name, so the build is refused.
        assertEquals("[failure] Unknown preset; see /bunker list.", host.run("/bunker build bunker 200 64 -20").trim());
        assertEquals("[failure] Facing must be north, east, south or west.",
                host.run("/bunker build shelter 200 64 -20 up").trim());
        // Neither refused build placed a block at the target.
        assertTrue(host.level().getBlockState(new BlockPos(200, 64, -20)).isAir());
    }

    @Test
    void buildOnBusySpawnerKeepsTheRunningJob() {
        host.run("op 2", "tp 1200 64 0", "/bunker build shelter 1200 64 0");
        // A second build on a spawner with a running job is refused, and the shelter keeps going.
        assertTrue(host.run("/bunker build silo 1200 64 0").contains("[failure] The spawner is busy; wait or cancel first."));
        host.run("tick 20");
        assertEquals(Status.DONE, spawner(1200, 64, 0).status());
        // The box holds six ints, the low x, y and z and then the high x, y and z.
        assertEquals(6, spawner(1200, 64, 0).box().length);
        assertTrue(host.run("/bunker remove 1200 64 0").contains("Removing the bunker at 1200, 64, 0."));
    }

    @Test
    void removeByZoneThenNearestThenNone() {
        // Standing inside the zone, 40 blocks from the spawner: the zone finds it.
        host.run("op 2", "tp 400 64 -5", "/bunker build command 400 64 0 south", "tick 20", "tp 400 50 40");
        assertEquals(Status.DONE, spawner(400, 64, 0).status());
        // With no coordinates, remove looks for a zone around the player: at 400 50 40 the player
        // is 40 blocks from the spawner but still inside the command bunker's zone.
        assertTrue(host.run("/bunker remove").contains("Removing the bunker at 400, 64, 0."));
        host.run("tick 20");
        assertEquals(Status.IDLE, spawner(400, 64, 0).status());
        // Once removal has finished the box is empty, so no zone is left around the player.
        assertEquals(0, spawner(400, 64, 0).box().length);
        // The player is 40 blocks away and outside any zone, so nothing is found.
        assertEquals("[failure] No bunker spawner found nearby.", host.run("/bunker remove").trim());

        // Outside every zone: the nearest spawner within 16 blocks.
        host.run("tp 600 64 -5", "/bunker build shelter 600 64 0", "tick 20", "tp 610 64 10");
        // The player stands outside every zone, about 14 blocks from the spawner, so the
        // nearest-spawner search within 16 blocks finds it.
        assertTrue(host.run("/bunker remove").contains("Removing the bunker at 600, 64, 0."));
        // No tick has run, so removal is still in progress.
        assertEquals(Status.REMOVING, spawner(600, 64, 0).status());
    }

    @Test
    void statusWithAndWithoutSpawner() {
        host.run("op 0", "tp 1000 64 0");
        String none = host.run("/bunker status");
        assertTrue(none.startsWith("No bunker spawner found nearby."), none);
        // With no zone here, shielding is 0, and Tsar is not loaded because this host starts only
        // TsarBunker.
        assertTrue(none.contains("shielding here 0 percent, Tsar not loaded"), none);

        // Builds at op 2, then drops to op 0 and stands inside the zone, 40 blocks away, so status
        // can be read with explicit coordinates.
        host.run("op 2", "/bunker build command 1000 64 0 south", "tick 20", "op 0", "tp 1000 50 40");
        BunkerSpawnerBlockEntity be = spawner(1000, 64, 0);
        List<String> lines = host.run("/bunker status 1000 64 0").lines().toList();
        // A finished job reports its progress as total out of total.
        assertEquals("Spawner at 1000, 64, 0: Done, " + be.placed() + " blocks placed, progress "
                + be.total() + " / " + be.total(), lines.get(0));
        assertEquals(" box " + Arrays.toString(be.box()), lines.get(1));
        // Standing inside the zone gives a shielding value of at least 1 percent.
        assertTrue(lines.get(2).matches("\\d+ active job\\(s\\), \\d+ shelter zone\\(s\\), "
                + "shielding here [1-9]\\d* percent, Tsar not loaded"), lines.get(2));
    }

    @Test
    void completesPresetsAndFacings() {
        host.run("op 2");
        // The five preset names, in alphabetical order.
        assertEquals("suggestions: command government research shelter silo", host.run("complete /bunker build ").trim());
        // After the three coordinates only the four horizontal facings are offered.
        assertEquals("suggestions: east north south west", host.run("complete /bunker build silo ~ ~ ~ ").trim());
    }
}
