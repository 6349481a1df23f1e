// Stand-in for Minecraft 1.21.1 (not the real game): a player placing a block item at a position.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final BlockPos pos;

    public BlockPlaceContext(Level level, Player player, BlockPos pos) {
        this.level = level;
        this.player = player;
        this.pos = pos;
    }

    public Level getLevel() { return level; }
    public Player getPlayer() { return player; }
    /** The horizontal direction the player looks in. */
    public Direction getHorizontalDirection() { return player == null ? Direction.NORTH : player.getDirection(); }
}
