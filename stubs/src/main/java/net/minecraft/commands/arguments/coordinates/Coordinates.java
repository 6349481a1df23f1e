// Stand-in for Minecraft 1.21.1 (not the real game): parsed coordinates, absolute or relative to the source.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public interface Coordinates {
    BlockPos getBlockPos(CommandSourceStack source);
}
