/*
 * Runs whole builds, cancels, removals and restarts through the screen, packets and /bunker
 * commands under the default config, then inspects the world. Helpers open a fresh spawner, tick
 * until a job ends, read blocks, count item frames, ask BunkerZones for the spawner's zone and
 * check loot tables. The tests share one Host, so each sets the game mode and permission level its
 * steps need; spawners stand 300 apart in x.
 */
package nl.fenbera.tsarbunker.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;
import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity.Status;
import nl.fenbera.tsarbunker.network.BunkerPayload;
import nl.fenbera.tsarbunker.zone.BunkerZones;

/** Jobs 11-14 with the default config: build, cancel, remove and resume. Spawners stand 300 apart at z 3. */
class BuildTest {
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host("nl.fenbera.tsarbunker.TsarBunker");
    }

    /** Walks up to a new spawner at (x, y, 3) and opens its screen. */
    static BunkerSpawnerBlockEntity open(int x, int y) {
        // close drops a screen left open by an earlier step before the new spawner is used.
        host.run("close", "tp " + x + " " + y + " 0", "place tsarbunker:bunker_spawner " + x + " " + y + " 3",
                "use " + x + " " + y + " 3");
        return be(x, y);
    }

    static BunkerSpawnerBlockEntity be(int x, int y) {
        return (BunkerSpawnerBlockEntity) host.level().getBlockEntity(new BlockPos(x, y, 3));
    }

    /** Ticks until the spawner's job has ended. */
    static void finish(int x, int y) {
        // Capped at 100 ticks, so a job that never ends fails the assertions that follow instead
        // of hanging the run.
        for (int t = 0; t < 100 && (be(x, y).status() == Status.BUILDING || be(x, y).status() == Status.REMOVING); t++) {
            host.tick();
        }
    }

    static Block at(int x, int y, int z) {
        return host.level().getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    static int frames(int[] b) {
        // Block bounds are inclusive, so each maximum gets +1 to make the box cover its last
        // block.
        return host.level().getEntitiesOfClass(ItemFrame.class,
                new AABB(b[0], b[1], b[2], b[3] + 1, b[4] + 1, b[5] + 1)).size();
    }

    static boolean zoned(int x, int y) {
        return BunkerZones.get(host.level()).zones().stream().anyMatch(z -> z.spawner().equals(new BlockPos(x, y, 3)));
    }

    /** Asserts that every chest in the box, and at least one barrel, carries a bunker loot table. */
    static void assertLoot(int[] b) {
        int chests = 0, keyed = 0, barrels = 0;
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(b[0], b[1], b[2]), new BlockPos(b[3], b[4], b[5]))) {
            boolean chest = at(p.getX(), p.getY(), p.getZ()) == Blocks.CHEST;
            chests += chest ? 1 : 0;
            if (host.level().getBlockEntity(p) instanceof RandomizableContainer c && c.getLootTable() != null
                    && c.getLootTable().location().toString().startsWith("tsarbunker:chests/bunker_")) {
                keyed += chest ? 1 : 0;
                // Any container other than a chest that carries a bunker table counts as a barrel
                // here.
                barrels += chest ? 0 : 1;
            }
        }
        assertTrue(chests > 0 && barrels > 0);
        // Every chest, not just some of them, must carry a bunker table.
        assertEquals(chests, keyed);
    }

    @Test
    void presetAndDesignBuildFromTheScreen() {
        // Bedrock in the shelter room's space stays, as does the spawner.
        host.level().setBlock(new BlockPos(0, 58, 10), Blocks.BEDROCK.defaultBlockState(), 3);
        BunkerSpawnerBlockEntity be = open(0, 64);
        // Presets tab, the shelter, a tick to rebuild the widgets, then build.
        host.run("click 1", "click 4", "tick 1", "click 9");
        finish(0, 64);
        assertEquals(Status.DONE, be.status());
        assertTrue(be.placed() > 0);
        // The build keeps the spawner's block entity rather than replacing it.
        assertSame(be, be(0, 64));
        assertEquals(Blocks.BEDROCK, at(0, 58, 10));
        assertTrue(zoned(0, 64));
        assertLoot(be.box());
        // A fence two blocks high, topped by a bell, stands at x -2 on the spawner's row.
        assertEquals(Blocks.SPRUCE_FENCE, at(-2, 64, 3));
        assertEquals(Blocks.SPRUCE_FENCE, at(-2, 65, 3));
        assertEquals(Blocks.BELL, at(-2, 66, 3));

        // A design from the preview tab, with its wall frames.
        be = open(300, 64);
        // Design tab, one room fewer, a tick, then the preview tab's build button.
        host.run("click 2", "click 4", "tick 1", "click 3", "click 6");
        finish(300, 64);
        assertEquals(Status.DONE, be.status());
        // -1 marks a build made from the design rather than from a preset.
        assertEquals(-1, be.builtPreset());
        int[] box = be.box();
        assertLoot(box);
        int hung = frames(box);
        assertTrue(hung > 0);

        // Removal refills the ground and drops frames and zone; a rebuild hangs each frame once.
        host.run("gamemode creative", "close", "use 300 64 3", "click 8");
        finish(300, 64);
        host.run("gamemode survival");
        assertEquals(Status.IDLE, be.status());
        assertEquals(0, frames(box));
        assertFalse(zoned(300, 64));
        // Next to the spawner is air again, and under it the ground returns in layers: grass one
        // below, dirt at three below, stone by four below.
        assertEquals(Blocks.AIR, at(298, 64, 3));
        assertEquals(Blocks.GRASS_BLOCK, at(300, 63, 5));
        assertEquals(Blocks.DIRT, at(300, 62, 5));
        assertEquals(Blocks.STONE, at(300, 60, 5));
        // The screen is still open, so its build button starts the same design again.
        host.run("click 6");
        finish(300, 64);
        // The rebuild hangs as many frames as the first build did, so none are hung twice.
        assertEquals(hung, frames(box));
    }

    @Test
    void refusesTooHighTooDeepAndAlreadyBuilt() {
        host.run("gamemode survival", "op 0");
        open(600, 315);
        // At y 315 the shelter is refused as too high.
        assertTrue(host.run("click 1", "click 4", "tick 1", "click 9").contains("Too high"));
        assertEquals(Status.IDLE, be(600, 315).status());
        BunkerSpawnerBlockEntity be = open(900, -40);
        // Widget 7 is the Government Bunker, too deep at y -40; the shelter on widget 4 then fits.
        assertTrue(host.run("click 1", "click 7", "tick 1", "click 9").contains("Too deep"));
        assertEquals(Status.IDLE, be.status());
        host.run("click 4", "tick 1", "click 9");
        finish(900, -40);
        assertEquals(Status.DONE, be.status());
        host.run("op 2");
        // A build on a spawner that is already DONE is refused.
        assertTrue(host.run("/bunker build shelter 900 -40 3").contains("already built"));
        // Below world y 0 the ground comes back as deepslate.
        host.run("/bunker remove 900 -40 3");
        finish(900, -40);
        // Grass one below the spawner, dirt three below, and deepslate four below.
        assertEquals(Blocks.GRASS_BLOCK, at(900, -41, 5));
        assertEquals(Blocks.DIRT, at(900, -43, 5));
        assertEquals(Blocks.DEEPSLATE, at(900, -44, 5));
        host.run("op 0");
    }

    @Test
    void cancelKeepsWhatWasPlacedAndRemovalClearsIt() {
        host.run("gamemode survival", "op 0");
        BunkerSpawnerBlockEntity be = open(1500, 64);
        // Government Bunker, build, one tick of progress, then cancel through widget 7 on the
        // preview tab.
        host.run("click 1", "click 7", "tick 1", "click 9", "tick 1", "click 3", "click 7");
        // A cancelled build ends as DONE with the cancelled flag set, not as IDLE.
        assertEquals(Status.DONE, be.status());
        assertTrue(be.cancelled());
        // This spot deep under the spawner was cleared by the part that got built, and it stays
        // cleared.
        assertEquals(Blocks.AIR, at(1499, 24, 5));
        // A survival player without permission may not remove.
        PacketDistributor.sendToServer(new BunkerPayload(new BlockPos(1500, 64, 3), BunkerSpawnerBlockEntity.ACT_REMOVE, 0, 0, ""));
        assertEquals(Status.DONE, be.status());
        // A cancelled removal leaves DONE too; removing again clears the cancelled build.
        host.run("gamemode creative", "close", "use 1500 64 3", "click 8", "tick 1", "click 7");
        assertEquals(Status.DONE, be.status());
        assertTrue(be.cancelled());
        // A second remove runs to the end and brings the stone back.
        host.run("tick 1", "click 8");
        finish(1500, 64);
        host.run("gamemode survival");
        assertEquals(Status.IDLE, be.status());
        assertEquals(Blocks.STONE, at(1499, 24, 5));
    }

    @Test
    void restartResumesBuildAndRemoval() {
        host.run("gamemode survival", "op 2");
        open(1800, 64);
        // Preset on widget 5, build, one tick, then a restart in the middle of the build.
        host.run("click 1", "click 5", "tick 1", "click 9", "tick 1", "restart");
        // The job's state survives the save and load, and building goes on.
        assertEquals(Status.BUILDING, be(1800, 64).status());
        finish(1800, 64);
        assertEquals(Status.DONE, be(1800, 64).status());
        assertTrue(zoned(1800, 64));
        // The same holds for a removal started by command.
        host.run("/bunker remove 1800 64 3", "tick 1", "restart");
        assertEquals(Status.REMOVING, be(1800, 64).status());
        finish(1800, 64);
        host.run("op 0");
        assertEquals(Status.IDLE, be(1800, 64).status());
        assertEquals(Blocks.DIRT, at(1800, 62, 5));
        assertEquals(Blocks.STONE, at(1800, 60, 5));
    }
}
