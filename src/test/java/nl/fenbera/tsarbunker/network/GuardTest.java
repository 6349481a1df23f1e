/*
 * Sends BunkerPayload packets to the server the way the spawner screen does, then reads the block
 * entity to see which ones changed it. One test shows that payloads are dropped when the player is
 * too far away, when the text is too long or when the spawner's chunk is unloaded. The other shows
 * that while a build runs, only cancel gets through. Both tests share one host, each at its own x
 * coordinate.
 */
package nl.fenbera.tsarbunker.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;
import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity.Status;

/** Job 23: payloads the server ignores, and the busy answer while a job runs. */
class GuardTest {

    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = new Host("nl.fenbera.tsarbunker.TsarBunker");
    }

    /** Sends a payload as the screen does. */
    static void send(BlockPos pos, int action, int a, int b, String text) {
        PacketDistributor.sendToServer(new BunkerPayload(pos, action, a, b, text));
    }

    static BunkerSpawnerBlockEntity be(BlockPos pos) {
        return (BunkerSpawnerBlockEntity) host.level().getBlockEntity(pos);
    }

    @Test
    void farUnloadedOrLongPayloadsAreIgnored() {
        // The player stands 9 blocks from the spawner, so this first select is ignored and the
        // preset stays 0.
        BlockPos pos = new BlockPos(0, 64, 9);
        host.run("tp 0 64 0 south", "place tsarbunker:bunker_spawner 0 64 9");
        send(pos, BunkerSpawnerBlockEntity.ACT_SELECT_PRESET, 3, 0, "");
        assertEquals(0, be(pos).preset());
        // At 7 blocks the same payload is accepted.
        host.run("tp 0 64 2");
        send(pos, BunkerSpawnerBlockEntity.ACT_SELECT_PRESET, 3, 0, "");
        assertEquals(3, be(pos).preset());

        // 33 characters are rejected, so the seed stays 1; 32 characters are accepted, and the
        // seed becomes the text's hashCode.
        String text = "a".repeat(33);
        send(pos, BunkerSpawnerBlockEntity.ACT_SEED, 0, 0, text);
        assertEquals(1, be(pos).design().seed);
        send(pos, BunkerSpawnerBlockEntity.ACT_SEED, 0, 0, text.substring(1));
        assertEquals(text.substring(1).hashCode(), be(pos).design().seed);

        // At 176 blocks the spawner's chunk is unloaded, so the select to preset 1 is ignored and
        // the preset stays 3.
        host.run("tp 176 64 2");
        assertFalse(host.level().isLoaded(pos));
        send(pos, BunkerSpawnerBlockEntity.ACT_SELECT_PRESET, 1, 0, "");
        assertEquals(3, be(pos).preset());
    }

    @Test
    void whileBuildingOnlyCancelIsAccepted() {
        BlockPos pos = new BlockPos(400, 64, 3);
        // The screen clicks start a preset build on the new spawner.
        host.run("tp 400 64 0 south", "place tsarbunker:bunker_spawner 400 64 3", "use 400 64 3", "click 1", "click 9");
        assertEquals(Status.BUILDING, be(pos).status());
        assertTrue(host.run("click 5").contains("[action bar] The spawner is busy; wait or cancel first."));
        int[] design = be(pos).design().pack();
        // Every action from 0 to 8 except cancel, each with the same arguments; none of them may
        // change the design, preset, mode or status.
        for (int action = 0; action <= 8; action++) {
            if (action != BunkerSpawnerBlockEntity.ACT_CANCEL) send(pos, action, 1, 2, "5");
        }
        assertArrayEquals(design, be(pos).design().pack());
        assertEquals(0, be(pos).preset());
        assertEquals(BunkerSpawnerBlockEntity.MODE_PRESET, be(pos).mode());
        assertEquals(Status.BUILDING, be(pos).status());
        // Cancelling ends the job as done, and the blocks already placed stay.
        assertTrue(host.run("click 3", "click 7").contains("[action bar] Build cancelled; placed blocks stay."));
        assertEquals(Status.DONE, be(pos).status());
    }
}
