// Stand-in for Minecraft 1.21.1 (not the real game): a 16x16 chunk column position, packed into a long.
package net.minecraft.world.level;

public class ChunkPos {
    public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public static int getX(long packed) { return (int) (packed & 0xFFFFFFFFL); }
    public static int getZ(long packed) { return (int) (packed >>> 32 & 0xFFFFFFFFL); }

    private ChunkPos() {}
}
