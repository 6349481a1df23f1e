package nl.fenbera.tsarbunker.build;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import nl.fenbera.tsarbunker.TsarBunker;
import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;

/**
 * Carries out a {@link BlockPlan}, phase by phase and a slice of the block list per tick, or tears the
 * planned bunker down again.
 */
public final class BunkerBuildJob implements BlockJob {

    /** Update flags for the bulk phases: sent to clients, without neighbour shape updates. */
    public static final int BULK_FLAGS = Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_CLIENTS;

    /** The full flags, used for the final phase and for removing tsar blocks. */
    public static final int FINAL_FLAGS = Block.UPDATE_ALL;

    private final ServerLevel level;
    private final BlockPos spawner;
    private final BlockPlacer placer;
    private final BlockPlan plan;
    private final boolean remove;

    /**
     * World bounds, inclusive: minX, minY, minZ, maxX, maxY, maxZ.
     */
    private final int[] box;
    /** Chunks held for the life of the job. */
    private final List<Long> held;

    /** Plan keys in run order, built once: by phase, then top down. */
    private final List<Long> keys;
    /** Carved air positions, cleared of fluid after the main pass. */
    private final List<Long> sweep = new ArrayList<>();
    /** Tsar blocks, in run order, for the teardown to remove first. */
    private final List<Long> tsarKeys = new ArrayList<>();

    /**
     * index walks keys in both modes. sweepIndex walks sweep when building and tsarKeys when
     * removing.
     */
    private int index;
    private int sweepIndex;
    private int placed;
    private int runs;
    private boolean done;
    private boolean stopped;

    public BunkerBuildJob(ServerLevel level, BlockPos spawner, BlockPlacer placer,
            BunkerLayout layout, BlockPlan plan, boolean remove) {
        this.level = level;
        this.spawner = spawner.immutable();
        this.placer = placer;
        this.plan = plan;
        this.remove = remove;
        this.box = placer.worldBox(layout);

        Map<Long, BlockPlan.Op> ops = plan.ops();
        keys = new ArrayList<>(ops.keySet());
        // Sorted by phase, then by y descending (negating is safe for y within -2048..2047), then
        // by z, then by x.
        keys.sort(
                Comparator.<Long>comparingInt(k -> ops.get(k).phase())
                        .thenComparingInt(k -> -BlockPlan.y(k))
                        .thenComparingInt(BlockPlan::z)
                        .thenComparingInt(BlockPlan::x));
        for (long k : keys) {
            BlockPlan.Op op = ops.get(k);
            if (op.tsar()) {
                tsarKeys.add(k);
            }
            // Tsar ops hold air but have a hook, so they are left out of the fluid sweep.
            if (op.state().isAir() && op.hook() == null) {
                sweep.add(k);
            }
        }

        // The chunks stay held from construction until finish() or stop().
        held = ChunkHold.hold(level, box[0], box[2], box[3], box[5]);
    }

    public BlockPos spawner() {
        return spawner;
    }

    public ServerLevel level() {
        return level;
    }

    public boolean removing() {
        return remove;
    }

    /** Total work units, for the progress report. */
    public int total() {
        // Build counts keys plus sweep, and removal counts keys plus tsar keys, matching what
        // index and sweepIndex reach.
        return keys.size() + (remove ? tsarKeys.size() : sweep.size());
    }

    public int progress() {
        // sweepIndex counts the second list in either mode.
        return index + sweepIndex;
    }

    @Override
    public int run(int budget) {
        if (done || stopped) {
            // Returns 1 rather than 0, and the manager charges at least one unit anyway.
            return 1;
        }
        int used = remove ? runRemove(budget) : runBuild(budget);
        // Reports every tenth run, and always on the run that finishes.
        if (++runs % 10 == 0 || done) {
            report();
        }
        return used;
    }

    private int runBuild(int budget) {
        int used = 0;
        Map<Long, BlockPlan.Op> ops = plan.ops();

        while (used < budget && index < keys.size()) {
            long k = keys.get(index++);
            // A skipped position still costs a unit, so the budget bounds the loop even across
            // untouchable blocks.
            used++;
            BlockPlan.Op op = ops.get(k);
            BlockPos pos = placer.world(k);
            if (!canTouch(pos)) {
                continue;
            }
            // Rotated before the shape update, so connections are resolved in world orientation.
            BlockState state = placer.rotate(op.state());
            if (op.connect()) {
                // Neighbours earlier in the order are already placed.
                state = Block.updateFromNeighbourShapes(state, level, pos);
            }
            // The final phase gets full updates.
            level.setBlock(pos, state, op.phase() == BlockPlan.FINAL ? FINAL_FLAGS : BULK_FLAGS);
            // Counts only positions actually set, not skipped ones.
            placed++;
            if (op.hook() != null) {
                // A failing hook leaves its block in place, and the job carries on.
                try {
                    op.hook().apply(level, pos, placer);
                } catch (RuntimeException e) {
                    TsarBunker.LOGGER.warn("Bunker at {}: could not finish block at {}", spawner, pos, e);
                }
            }
        }

        // Then clear fluid that flowed into the carved space.
        while (used < budget && index >= keys.size() && sweepIndex < sweep.size()) {
            BlockPos pos = placer.world(sweep.get(sweepIndex++));
            used++;
            BlockState s = level.getBlockState(pos);
            if (!s.getFluidState().isEmpty() && canTouch(pos)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), BULK_FLAGS);
            }
        }
        // Frames are hung in the same call that ends the sweep, even with no budget left.
        if (index >= keys.size() && sweepIndex >= sweep.size()) {
            hangFrames();
            finish();
        }
        return used;
    }

    /** Wall items, hung once their wall exists and not yet in place, so a rebuilt bunker never piles
     *  a second frame on the first. */
    private void hangFrames() {
        for (BlockPlan.Frame f : plan.frames) {
            BlockPos pos = placer.world(f.x(), f.y(), f.z());
            // A frame needs an air position in front of its wall and none already hung there.
            if (!level.getBlockState(pos).isAir()
                    || !level.getEntitiesOfClass(ItemFrame.class, new AABB(pos)).isEmpty()) {
                continue;
            }
            ItemFrame frame = new ItemFrame(level, pos, placer.dir(f.facing()));
            // An item id not found in the registry leaves the frame empty.
            BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(f.item()))
                    .ifPresent(item -> frame.setItem(new ItemStack(item), false));
            level.addFreshEntity(frame);
        }
    }

    private int runRemove(int budget) {
        int used = 0;
        // Tsar blocks first, emptied and removed with full updates.
        while (used < budget && sweepIndex < tsarKeys.size()) {
            // During removal, sweepIndex counts through tsarKeys.
            BlockPos pos = placer.world(tsarKeys.get(sweepIndex++));
            used++;
            // Only blocks still in the tsar namespace are emptied and cleared in this pass.
            if (canTouch(pos)
                    && BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock())
                            .getNamespace()
                            .equals("tsar")) {
                var be = level.getBlockEntity(pos);
                Clearable.tryClear(be);
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), FINAL_FLAGS);
            }
        }
        // index is still 0, so no block has been removed yet. The frames go while their walls
        // still stand.
        if (sweepIndex >= tsarKeys.size() && index == 0) {
            // Before the blocks go, remove the item frames inside the bunker's box.
            for (var f : level.getEntitiesOfClass(ItemFrame.class,
                    new AABB(box[0], box[1], box[2], box[3] + 1, box[4] + 1, box[5] + 1))) {
                f.discard();
            }
        }
        while (used < budget && sweepIndex >= tsarKeys.size() && index < keys.size()) {
            long k = keys.get(index++);
            used++;
            BlockPos pos = placer.world(k);
            if (!canTouch(pos)) {
                continue;
            }
            // Empty containers first so their contents don't drop.
            Clearable.tryClear(level.getBlockEntity(pos));
            // The fill is chosen by local height, while pos is the world position.
            level.setBlock(pos, fillFor(BlockPlan.y(k), pos), BULK_FLAGS);
            placed++;
        }
        if (sweepIndex >= tsarKeys.size() && index >= keys.size()) {
            finish();
        }
        return used;
    }

    /** What a removed position is refilled with, by its local height. */
    private static BlockState fillFor(int localY, BlockPos pos) {
        // Local y 0 and above becomes air, -1 grass, -2 and -3 dirt, and anything lower stone, or
        // deepslate below world y 0.
        if (localY >= 0) {
            return Blocks.AIR.defaultBlockState();
        }
        if (localY == -1) {
            return Blocks.GRASS_BLOCK.defaultBlockState();
        }
        if (localY >= -3) {
            return Blocks.DIRT.defaultBlockState();
        }
        return pos.getY() < 0 ? Blocks.DEEPSLATE.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    /** Whether this job may change {@code pos}: inside the build height and above the floor margin, never
     *  the spawner itself, and never bedrock or other unbreakable blocks. */
    private boolean canTouch(BlockPos pos) {
        // Same floor margin that BuildManager.start checks against the whole box.
        if (level.isOutsideBuildHeight(pos) || pos.getY() < level.getMinBuildHeight() + BuildManager.FLOOR_MARGIN) {
            return false;
        }
        if (pos.equals(spawner)) {
            return false;
        }
        BlockState s = level.getBlockState(pos);
        // A negative destroy speed marks a block that cannot be broken.
        return !s.is(Blocks.BEDROCK) && s.getDestroySpeed(level, pos) >= 0;
    }

    private void finish() {
        done = true;
        // stop() returns early once done is set, so the chunks are released only once.
        ChunkHold.release(level, held);
        // If the spawner's block entity is gone, nothing is notified.
        if (level.getBlockEntity(spawner) instanceof BunkerSpawnerBlockEntity be) {
            be.finished(placed, remove);
        }
        TsarBunker.LOGGER.info("Bunker at {} {}: {} blocks", spawner, remove ? "removed" : "built", placed);
    }

    private void report() {
        if (level.getBlockEntity(spawner) instanceof BunkerSpawnerBlockEntity be) {
            be.progress(progress(), total());
        }
    }

    @Override
    public boolean done() {
        // A stopped job also counts as done, so the manager drops it.
        return done || stopped;
    }

    @Override
    public void stop() {
        if (stopped || done) {
            return;
        }
        stopped = true;
        ChunkHold.release(level, held);
    }

    /** Receives a job's progress and its completion. */
    public interface Listener {
        void progress(int done, int total);

        void finished(int placed, boolean removed);
    }
}
