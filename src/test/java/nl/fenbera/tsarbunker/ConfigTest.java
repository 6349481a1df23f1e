/*
 * Writes a server config before the Host starts the mod, then checks that its values change what
 * players get: build speed, loot, who may remove, and the design limits. The file is written in
 * the BeforeAll and deleted in the AfterAll, so both tests run on one server that read it while
 * loading.
 */
package nl.fenbera.tsarbunker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;
import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity.Status;

/** Job 20: a server config written before the server starts takes effect. */
class ConfigTest {
    static final Path FILE = Path.of("config", "tsarbunker-server.toml");
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(FILE.getParent());
        // The five values: a slower build rate, caps of five rooms and depth 20 for designs,
        // removal allowed for survival players, and no loot tables on built containers.
        Files.writeString(FILE, "blocksPerTick = 100\nmaxRooms = 5\nmaxDepth = 20\n"
                + "allowSurvivalRemove = true\nfillLoot = false\n");
        // The Host is created only after the file exists, so the mod reads these values as it
        // loads.
        host = new Host("nl.fenbera.tsarbunker.TsarBunker");
    }

    @AfterAll
    static void end() throws Exception {
        Files.deleteIfExists(FILE);
    }

    static BunkerSpawnerBlockEntity open(int x) {
        // close first drops any screen a previous call left open; the spawner stands three blocks
        // from the player, and use opens its screen.
        host.run("close", "tp " + x + " 64 0", "place tsarbunker:bunker_spawner " + x + " 64 3", "use " + x + " 64 3");
        return (BunkerSpawnerBlockEntity) host.level().getBlockEntity(new BlockPos(x, 64, 3));
    }

    @Test
    void slowerBuildWithoutLootThatSurvivalMayRemove() {
        BunkerSpawnerBlockEntity be = open(0);
        // Tab 1, preset widget 4, a tick so the screen rebuilds, then widget 9 starts the build.
        host.run("click 1", "click 4", "tick 1", "click 9", "tick 10");
        // The shelter takes one tick at the default 4000 blocks; at 100 the tenth tick reports 1000.
        assertEquals(Status.BUILDING, be.status());
        assertEquals(1000, be.progress());
        // Five more ticks at 100 blocks a tick are enough to finish it.
        host.run("tick 5");
        assertEquals(Status.DONE, be.status());
        int[] b = be.box();
        int chests = 0;
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(b[0], b[1], b[2]), new BlockPos(b[3], b[4], b[5]))) {
            chests += host.level().getBlockState(p).is(Blocks.CHEST) ? 1 : 0;
            // With fillLoot false a container may still be placed but must name no loot table; the
            // chest count below shows that containers were placed.
            assertTrue(!(host.level().getBlockEntity(p) instanceof RandomizableContainer c) || c.getLootTable() == null);
        }
        assertTrue(chests > 0);
        // A survival player without permission gets the remove button on the preview tab.
        assertTrue(host.run("click 3", "screen").contains("8 Verwijder bunker"));
        host.run("click 8");
        assertEquals(Status.REMOVING, be.status());
    }

    @Test
    void designEditsClampToTheConfig() {
        BunkerSpawnerBlockEntity be = open(300);
        // Shift makes each + step bigger. Widget 5 raises rooms and widget 14 raises depth, and 14
        // is clicked twice so a second step past the cap is held as well.
        host.run("click 2", "shift on", "click 5", "tick 1", "click 14", "tick 1", "click 14", "shift off");
        assertEquals(5, be.design().rooms);
        assertEquals(20, be.design().depth);
    }
}
