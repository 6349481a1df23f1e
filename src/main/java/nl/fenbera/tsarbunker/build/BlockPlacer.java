package nl.fenbera.tsarbunker.build;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Maps the plan's local frame onto the world. Local 0,0,0 is the spawner, local y 0 its level and -1
 * the ground under it. Local +z is the bunker's forward, so local directions are those of a bunker
 * facing SOUTH, turned about the spawner onto the real forward (a rotation, never a mirror).
 */
public final class BlockPlacer {

    /** The spawner position, local 0,0,0. */
    public final BlockPos origin;
    private final Rotation rotation;

    public BlockPlacer(BlockPos origin, Direction forward) {
        this.origin = origin.immutable();
        // The turn that takes SOUTH onto forward.
        this.rotation = switch (forward) {
            case WEST -> Rotation.CLOCKWISE_90;
            case NORTH -> Rotation.CLOCKWISE_180;
            case EAST -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    public BlockPos world(int x, int y, int z) {
        // Seen from above, a clockwise quarter turn takes (x, z) to (-z, x).
        return switch (rotation) {
            case NONE -> origin.offset(x, y, z);
            case CLOCKWISE_90 -> origin.offset(-z, y, x);
            case CLOCKWISE_180 -> origin.offset(-x, y, -z);
            case COUNTERCLOCKWISE_90 -> origin.offset(z, y, -x);
        };
    }

    /** A packed plan key, see {@link BlockPlan#key}. */
    public BlockPos world(long key) {
        return world(BlockPlan.x(key), BlockPlan.y(key), BlockPlan.z(key));
    }

    public BlockState rotate(BlockState state) {
        return state.rotate(rotation);
    }

    /** A side's direction in the local frame. */
    public static Direction canonical(BunkerLayout.Side side) {
        return switch (side) {
            case NORTH -> Direction.NORTH;
            case SOUTH -> Direction.SOUTH;
            case WEST -> Direction.WEST;
            case EAST -> Direction.EAST;
        };
    }

    /** A side's direction in the world. */
    public Direction dir(BunkerLayout.Side side) {
        return rotation.rotate(canonical(side));
    }

    /** The layout's local box in the world: {minX, minY, minZ, maxX, maxY, maxZ}, inclusive. */
    public int[] worldBox(BunkerLayout layout) {
        BlockPos a = world(layout.minX, layout.minY, layout.minZ);
        BlockPos b = world(layout.maxX, layout.maxY, layout.maxZ);
        return new int[] {Math.min(a.getX(), b.getX()), a.getY(), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), b.getY(), Math.max(a.getZ(), b.getZ())};
    }
}
