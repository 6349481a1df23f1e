// Stand-in for Minecraft 1.21.1 (not the real game): the client's level; blocks as the server sends them, and its own block entity copies fed only by update packets.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    /** Stand-in for the chunk packets: block states are read as the server has them. */
    private final ServerLevel server;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    @Override public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return false; }
    @Override public boolean isLoaded(BlockPos pos) { return server.isLoaded(pos); }
    @Override public long getGameTime() { return server.getGameTime(); }
    @Override public List<Entity> entities() { return entities; }

    /** A block update from the server: the block entity copy is made, refreshed from the packet's tag, or dropped. */
    public void handleBlockUpdate(BlockPos pos, Packet<?> packet) {
        BlockState state = getBlockState(pos);
        BlockEntity be = blockEntities.get(pos);
        if (!(state.getBlock() instanceof EntityBlock eb)) {
            if (be != null) be.setRemoved();
            blockEntities.remove(pos);
            return;
        }
        if (be == null || be.getBlockState().getBlock() != state.getBlock()) {
            be = eb.newBlockEntity(pos, state);
            be.setLevel(this);
            blockEntities.put(pos, be);
        }
        be.setBlockState(state);
        if (packet instanceof ClientboundBlockEntityDataPacket p && !p.getTag().isEmpty()) {
            be.loadWithComponents(p.getTag(), registryAccess());
        }
    }
}
