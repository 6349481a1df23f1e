// Stand-in for Minecraft 1.21.1 (not the real game): the heightmap kinds a level answers.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        /** One above the highest non-air block of the column. */
        WORLD_SURFACE
    }
}
