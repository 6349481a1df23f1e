// Stand-in for Minecraft 1.21.1 (not the real game): a world of blocks from y -64 to 319 over flat terrain.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    protected Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    /** The flat terrain: bedrock at -64, deepslate to -1, stone to 59, dirt to 62, grass at 63, air above. */
    public static BlockState terrain(int y) {
        if (y == -64) return Blocks.BEDROCK.defaultBlockState();
        if (y >= -63 && y <= -1) return Blocks.DEEPSLATE.defaultBlockState();
        if (y >= 0 && y <= 59) return Blocks.STONE.defaultBlockState();
        if (y >= 60 && y <= 62) return Blocks.DIRT.defaultBlockState();
        return y == 63 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public int getMinBuildHeight() { return -64; }
    /** Exclusive. */
    public int getMaxBuildHeight() { return 320; }
    public boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }
    public boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }

    /**
     * Ignores the type and scans down for the highest non-air block, unlike the game, which reads
     * the chunk's stored heightmap of that type.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return getMinBuildHeight();
    }

    public abstract boolean isLoaded(BlockPos pos);

    public abstract long getGameTime();

    public abstract List<Entity> entities();

    public boolean addFreshEntity(Entity e) {
        return entities().add(e);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) {
        // Tests the entity's position, not its bounding box as the game does, so an entity only
        // partly inside is missed.
        return entities().stream().filter(e -> !e.isRemoved() && cls.isInstance(e) && box.contains(e.position()))
                .map(cls::cast).toList();
    }

    /** Tells clients that the block (and its block entity) changed. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
}
