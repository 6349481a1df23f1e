package nl.fenbera.tsarbunker.build;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/** Keeps the chunks under a running job loaded, and lets go of only those it forced itself. */
public final class ChunkHold {

    /** Force-loads every chunk under the block bounds; returns the chunks that were not forced before. */
    public static List<Long> hold(ServerLevel level, int minX, int minZ, int maxX, int maxZ) {
        List<Long> held = new ArrayList<>();
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                if (level.setChunkForced(cx, cz, true)) {
                    held.add(ChunkPos.asLong(cx, cz));
                }
            }
        }
        return held;
    }

    /** Un-forces exactly the chunks {@link #hold} returned. */
    public static void release(ServerLevel level, List<Long> held) {
        for (long k : held) {
            level.setChunkForced(ChunkPos.getX(k), ChunkPos.getZ(k), false);
        }
    }

    private ChunkHold() {}
}
