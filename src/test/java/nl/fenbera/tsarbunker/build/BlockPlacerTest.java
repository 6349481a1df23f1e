/*
 * Checks BlockPlacer and ChunkHold without a Host. The first test turns the local frame onto each
 * of the four forwards and checks that positions, side directions and rotated block facings agree,
 * then that worldBox contains every corner of every preset's layout. The second checks that
 * ChunkHold hands back, and later releases, only the chunks it forced itself.
 */
package nl.fenbera.tsarbunker.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BlockPlacerTest {

    @BeforeAll
    static void boot() {
        // Registers the vanilla blocks and properties so Blocks.CHEST and its states can be used.
        Bootstrap.bootStrap();
    }

    /** Local +z is forward, places and facings turn alike, and the box holds the whole layout. */
    @Test
    void localFrameTurnsOntoForward() {
        BlockPos origin = new BlockPos(10, 64, -7);
        for (Direction forward : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            BlockPlacer placer = new BlockPlacer(origin, forward);
            // Local +z is one step forward: with NORTH the half turn maps (0, 0, 1) to offset (0,
            // 0, -1), which gives (10, 64, -8).
            assertEquals(origin.relative(forward), placer.world(0, 0, 1), "forward " + forward);
            for (BunkerLayout.Side side : BunkerLayout.Side.values()) {
                Direction dir = placer.dir(side);
                // A side's local offset and its world direction must land on the same block.
                assertEquals(origin.relative(dir), placer.world(side.dx, 0, side.dz), forward + " " + side);
                var state = Blocks.CHEST.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, BlockPlacer.canonical(side));
                // A chest facing the side's local direction must, once rotated, face that side's
                // world direction.
                assertEquals(dir, placer.rotate(state).getValue(BlockStateProperties.HORIZONTAL_FACING));
            }
            for (BunkerPreset p : BunkerPresets.all()) {
                BunkerLayout l = BuildManager.layout(p.settings(), p);
                int[] box = placer.worldBox(l);
                // All eight corners are tried, because a turn can change which local corner gives
                // the world minimum in x and z.
                for (int x : new int[] {l.minX, l.maxX}) for (int y : new int[] {l.minY, l.maxY}) for (int z : new int[] {l.minZ, l.maxZ}) {
                    BlockPos w = placer.world(x, y, z);
                    assertTrue(w.getX() >= box[0] && w.getY() >= box[1] && w.getZ() >= box[2]
                            && w.getX() <= box[3] && w.getY() <= box[4] && w.getZ() <= box[5],
                            p.id() + " " + forward + " corner " + w);
                }
            }
        }
    }

    /** hold returns only the chunks it forced, and release leaves a chunk forced by others alone. */
    @Test
    void chunkHoldLetsGoOfOnlyItsOwnChunks() {
        ServerLevel level = new ServerLevel(Map.of(), List.of(), Map.of(), 0);
        level.setChunkForced(0, 0, true);
        // Blocks x 5..20 and z -3..12 fall in chunks x 0..1 and z -1..0; (0, 0) was already
        // forced, so setChunkForced returns false for it and only three chunks come back.
        List<Long> held = ChunkHold.hold(level, 5, -3, 20, 12);
        assertEquals(Set.of(ChunkPos.asLong(1, -1), ChunkPos.asLong(1, 0), ChunkPos.asLong(0, -1)), Set.copyOf(held));
        ChunkHold.release(level, held);
        // Release leaves alone the chunk that was forced beforehand.
        assertEquals(Set.of(ChunkPos.asLong(0, 0)), level.getForcedChunks());
    }
}
