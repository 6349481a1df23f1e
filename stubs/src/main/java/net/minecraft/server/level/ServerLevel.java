// Stand-in for Minecraft 1.21.1 (not the real game): the server's level: sparse block storage over the flat terrain, block entities, entities, forced chunks and saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    /** Chunks this far (in chunks) around a player are loaded, as the default view distance. */
    public static final int VIEW_DISTANCE = 10;

    private final Map<Long, BlockState> blocks;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<Long> forced = new HashSet<>();
    private final DimensionDataStorage dataStorage;
    private long gameTime;
    /** Stand-in for the connection: receives each block update and the block entity's update packet (null when it has none). */
    public BiConsumer<BlockPos, Packet<?>> clientLink;

    /** blocks: the changed blocks by packed position; entities and saved data as last saved. */
    public ServerLevel(Map<Long, BlockState> blocks, List<Entity> entities, Map<String, CompoundTag> savedData, long gameTime) {
        super(false);
        this.blocks = new HashMap<>(blocks);
        this.entities = new ArrayList<>(entities);
        this.entities.forEach(e -> e.setLevel(this));
        this.dataStorage = new DimensionDataStorage(savedData, registryAccess());
        this.gameTime = gameTime;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : terrain(pos.getY());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Sets the block; a block entity is made for an entity block and dropped when the block goes. Flag 2 tells the client. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        pos = pos.immutable();
        blocks.put(pos.asLong(), state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            be.setRemoved();
            be = null;
        }
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            addBlockEntity(eb.newBlockEntity(pos, state));
        }
        if ((flags & 2) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    /** Puts a block entity into the level and calls its onLoad, as a chunk does. */
    public void addBlockEntity(BlockEntity be) {
        if (be == null) return;
        be.setLevel(this);
        be.clearRemoved();
        blockEntities.put(be.getBlockPos(), be);
        be.onLoad();
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (clientLink == null) return;
        BlockEntity be = blockEntities.get(pos);
        clientLink.accept(pos, be == null ? null : be.getUpdatePacket());
    }

    @Override
    public boolean isLoaded(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return false;
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        if (forced.contains(ChunkPos.asLong(cx, cz))) return true;
        for (ServerPlayer p : players) {
            BlockPos at = p.blockPosition();
            if (Math.abs((at.getX() >> 4) - cx) <= VIEW_DISTANCE && Math.abs((at.getZ() >> 4) - cz) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    /** Returns whether the chunk's forced state changed. */
    public boolean setChunkForced(int x, int z, boolean add) {
        long key = ChunkPos.asLong(x, z);
        return add ? forced.add(key) : forced.remove(key);
    }

    public Set<Long> getForcedChunks() { return Set.copyOf(forced); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public List<ServerPlayer> players() { return players; }
    @Override public List<Entity> entities() { return entities; }
    @Override public long getGameTime() { return gameTime; }

    /** Stand-in: one server tick of game time. */
    public void tickTime() { gameTime++; }

    /** Stand-in for saving: the changed blocks and the block entities. */
    public Map<Long, BlockState> blocks() { return blocks; }
    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }
}
