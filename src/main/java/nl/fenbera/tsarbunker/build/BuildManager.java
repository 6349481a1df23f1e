package nl.fenbera.tsarbunker.build;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import nl.fenbera.tsarbunker.Config;
import nl.fenbera.tsarbunker.TsarBunker;
import nl.fenbera.tsarbunker.compat.TsarCompat;

/**
 * Runs the queued {@link BlockJob}s under a shared blocks-per-tick budget. The spawner's block entity
 * receives the progress of its job.
 */
public final class BuildManager {

    /** Never build or tear down within this many blocks of the world bottom. */
    public static final int FLOOR_MARGIN = 5;

    /**
     * Neither collection is synchronised. The tick and stop handlers both use them.
     */
    private static final Deque<BlockJob> JOBS = new ArrayDeque<>();
    private static final List<Runnable> PENDING = new ArrayList<>();

    /** Queue something for the next server tick, on the server thread. */
    public static void later(Runnable r) {
        PENDING.add(r);
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        if (!PENDING.isEmpty()) {
            // Copy, then clear: a task that calls later() is queued for the next tick rather than
            // changing the list being walked.
            List<Runnable> run = new ArrayList<>(PENDING);
            PENDING.clear();
            for (Runnable r : run) {
                // A failing task is logged, and the tasks after it still run.
                try {
                    r.run();
                } catch (RuntimeException e) {
                    TsarBunker.LOGGER.error("Bunker task failed", e);
                }
            }
        }
        int budget = Config.BLOCKS_PER_TICK.get();
        // The head job takes the budget first, and a job that finishes early leaves the rest for
        // the next job in the same tick.
        while (budget > 0 && !JOBS.isEmpty()) {
            BlockJob job = JOBS.peek();
            try {
                // Each run is charged at least one unit, so a job reporting 0 cannot spin forever
                // in one tick. For example, a budget of 500 and a return of 0 leaves 499.
                budget -= Math.max(1, job.run(budget));
            } catch (RuntimeException e) {
                TsarBunker.LOGGER.error("Bunker job failed, stopping it", e);
                // A throwing job is stopped and is taken off the queue once done() reports true.
                job.stop();
            }
            if (job.done()) {
                JOBS.poll();
            }
        }
    }

    public static void onServerStopping(ServerStoppingEvent event) {
        for (BlockJob j : JOBS) {
            j.stop();
        }
        JOBS.clear();
        PENDING.clear();
    }

    public static BunkerBuildJob find(ServerLevel level, BlockPos spawner) {
        for (BlockJob j : JOBS) {
            // Finished or stopped jobs don't count, and levels are compared by identity.
            if (j instanceof BunkerBuildJob b && !b.done() && b.level() == level && b.spawner().equals(spawner)) {
                return b;
            }
        }
        return null;
    }

    public static boolean cancel(ServerLevel level, BlockPos spawner) {
        boolean any = false;
        Iterator<BlockJob> it = JOBS.iterator();
        while (it.hasNext()) {
            BlockJob j = it.next();
            // Unlike find, this matches finished jobs too and removes every match, not just the
            // first.
            if (j instanceof BunkerBuildJob b && b.level() == level && b.spawner().equals(spawner)) {
                b.stop();
                it.remove();
                any = true;
            }
        }
        return any;
    }

    public static int active() {
        return JOBS.size();
    }

    /** Plans the layout, from the preset's settings when a preset is given. */
    public static BunkerLayout layout(BunkerSettings settings, BunkerPreset preset) {
        // With a preset, the passed settings are ignored in favour of the preset's own.
        return preset != null ? LayoutPlanner.plan(preset.settings(), preset) : LayoutPlanner.plan(settings);
    }

    /** Whether tsar blocks are placed: enabled in the config, the tsar mod loaded, and asked for in the
     *  settings. */
    public static boolean tsarGear(BunkerSettings s) {
        return Config.PLACE_TSAR_BLOCKS.get()
                && TsarCompat.isLoaded()
                && s.tsarGear;
    }

    /** Queues a build (or, when {@code remove}, a teardown) of the bunker under {@code spawner}, facing
     *  {@code forward}. Returns an error message, or {@code null} once the job is queued. */
    public static Component start(ServerLevel level, BlockPos spawner, Direction forward,
            BunkerLayout layout, PlanBuilder.Options options, boolean remove) {
        // Only one job per spawner, whether it builds or removes.
        if (find(level, spawner) != null) {
            return Component.translatable("tsarbunker.msg.busy");
        }
        BlockPlacer placer = new BlockPlacer(spawner, forward);
        int[] box = placer.worldBox(layout);
        // box is minX, minY, minZ, maxX, maxY, maxZ in world coordinates. Both height checks come
        // before planning, so a refused request builds no plan.
        if (box[1] < level.getMinBuildHeight() + FLOOR_MARGIN) {
            return Component.translatable("tsarbunker.msg.too_deep", box[1],
                    level.getMinBuildHeight() + FLOOR_MARGIN);
        }
        // The max build height is exclusive, so a top block exactly at it is already out.
        if (box[4] >= level.getMaxBuildHeight()) {
            return Component.translatable("tsarbunker.msg.too_high", box[4], level.getMaxBuildHeight());
        }
        BlockPlan plan = PlanBuilder.build(level, placer, layout, options);
        JOBS.add(new BunkerBuildJob(level, spawner, placer, layout, plan, remove));
        TsarBunker.LOGGER.info("Bunker {} at {} facing {}: {} blocks planned ({})",
                remove ? "removal" : "build", spawner, forward, plan.size(),
                layout.presetId == null ? "design" : layout.presetId);
        return null;
    }

    private BuildManager() {}
}
