package nl.fenbera.tsarbunker.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;
import nl.fenbera.tsarbunker.build.BunkerPresets;

/** Jobs 5-10: clicks on the screen reach the server and come back through the client's copy. */
class ScreenTest {

    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host("nl.fenbera.tsarbunker.TsarBunker");
    }

    /** Places a spawner 3 blocks south of the player at x, opens it and clicks tab 1-3. */
    static BlockPos open(int x, int tab) {
        host.run("tp " + x + " 64 0 south", "place tsarbunker:bunker_spawner " + x + " 64 3",
                "use " + x + " 64 3", "click " + tab);
        return new BlockPos(x, 64, 3);
    }

    /** Clicks the widgets in turn, each followed by a tick so the screen rebuilds. */
    static void click(int... widgets) {
        for (int n : widgets) host.run("click " + n, "tick 1");
    }

    /** The client's copy, fed only by the block entity's update tag. */
    static BunkerSpawnerBlockEntity copy(BlockPos pos) {
        return (BunkerSpawnerBlockEntity) host.client().level.getBlockEntity(pos);
    }

    static int[] design(BlockPos pos, int fields) {
        return Arrays.copyOf(copy(pos).design().pack(), fields);
    }

    @Test
    void presetClickSelectsOnServer() {
        BlockPos pos = open(0, 1);
        click(7);
        assertEquals(3, copy(pos).preset());
        assertEquals(BunkerSpawnerBlockEntity.MODE_PRESET, copy(pos).mode());
        assertTrue(host.run("screen").contains("\n7 ▶ Government Bunker\n"));
    }

    @Test
    void designSteppersAndCyclesAreClamped() {
        BlockPos pos = open(200, 2);
        // + on every stepper, forward on every cycle: rooms, levels, size, corridor, width, depth,
        // wall, floor, light, entrance.
        click(5, 7, 8, 10, 12, 14, 15, 16, 17, 18);
        assertEquals(BunkerSpawnerBlockEntity.MODE_DESIGN, copy(pos).mode());
        assertArrayEquals(new int[] {9, 2, 2, 6, 3, 17, 3, 2, 1, 1}, design(pos, 10));
        host.run("shift on");
        try {
            // Steps of 5 down to the minimums; cycles go backwards, the entrance wraps to the last.
            click(4, 4, 6, 8, 9, 11, 13, 13, 15, 16, 17, 18, 18);
            assertArrayEquals(new int[] {2, 1, 1, 3, 1, 8, 2, 1, 0, 3}, design(pos, 10));
            for (int i = 0; i < 11; i++) click(5, 7, 10, 12, 14);
            assertArrayEquals(new int[] {24, 4, 1, 15, 3, 60}, design(pos, 6));
        } finally {
            host.run("shift off");
        }
    }

    @Test
    void roomToggleFlipsItsBit() {
        BlockPos pos = open(400, 2);
        click(22);
        assertEquals(511 - 1, copy(pos).design().roomMask);
        assertEquals(BunkerSpawnerBlockEntity.MODE_DESIGN, copy(pos).mode());
        String s = host.run("screen");
        assertTrue(s.contains("22 ✘ Dormitory") && s.contains("23 ✔ Storage"), s);
        click(22);
        assertEquals(511, copy(pos).design().roomMask);
    }

    @Test
    void seedFromNumberTextOrRandom() {
        BlockPos pos = open(600, 2);
        host.run("type 42", "click 20", "tick 1");
        assertEquals(42, copy(pos).design().seed);
        assertEquals(BunkerSpawnerBlockEntity.MODE_DESIGN, copy(pos).mode());
        assertTrue(host.run("screen").contains("[edit] 42\n"));
        host.run("type Moscow 1962", "click 20", "tick 1");
        assertEquals("Moscow 1962".hashCode(), copy(pos).design().seed);
        host.run("type ", "click 20", "tick 1");
        assertEquals("Moscow 1962".hashCode(), copy(pos).design().seed);
        // The box holds 32 characters, so 33 typed ones send the first 32.
        String typed = "abcdefghijklmnopqrstuvwxyz0123456";
        host.run("type " + typed, "click 20", "tick 1");
        assertEquals(typed.substring(0, 32).hashCode(), copy(pos).design().seed);
        click(21);
        long seed = copy(pos).design().seed;
        assertTrue(seed >= 0 && seed < 1_000_000_000L && seed != typed.substring(0, 32).hashCode(), "" + seed);
        assertTrue(host.run("screen").contains("[edit] " + seed + "\n"));
    }

    @Test
    void toDesignCopiesPresetWithItsSeed() {
        BlockPos pos = open(800, 2);
        // A typed seed left unsent, then back to the presets: the screen still follows the server.
        host.run("type 99", "click 1");
        click(6);
        assertTrue(host.run("screen").contains("\n6 ▶ Silo Complex\n"));
        click(10);
        assertEquals(BunkerPresets.get(2).settings(), copy(pos).design());
        assertEquals(BunkerSpawnerBlockEntity.MODE_DESIGN, copy(pos).mode());
        String s = host.run("screen");
        assertTrue(s.contains("2 ▶ ONTWERP") && s.contains("[edit] 3003\n"), s);
    }

    @Test
    void previewFloorButtonsStopAtTheEnds() {
        open(1000, 1);
        click(7, 3);
        assertTrue(host.run("screen").contains("\n4 ◀ (inactive)\n5 ▶\n"));
        click(5, 5);
        assertTrue(host.run("screen").contains("\n4 ◀\n5 ▶ (inactive)\n"));
        click(4);
        assertTrue(host.run("screen").contains("\n4 ◀\n5 ▶\n"));
        // A one-floor preset pulls the shown floor back to its only one.
        click(5, 1, 4, 3);
        assertTrue(host.run("screen").contains("\n4 ◀ (inactive)\n5 ▶ (inactive)\n"));
        // A one-floor build started while the third floor is shown: the next frame comes before
        // the tick that rebuilds the widgets.
        click(1, 7, 3, 5, 5);
        host.run("op 2", "/bunker build shelter 1000 64 3");
        assertTrue(host.run("shot target/preview.png").contains("saved"));
    }
}
