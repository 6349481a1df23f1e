// Stand-in for Minecraft 1.21.1 (not the real game): a block's sound set (no sound is played here).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType NETHERITE_BLOCK = new SoundType();
}
