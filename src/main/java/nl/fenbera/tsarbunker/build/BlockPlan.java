package nl.fenbera.tsarbunker.build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A bunker as a set of block operations keyed by packed local {@code (x, y, z)}. {@link PlanBuilder} fills
 * it; {@link BunkerBuildJob} carries it out.
 *
 * <p>Every operation belongs to a phase, and the job runs them in phase order.
 */
public final class BlockPlan {

    /** Carving out the space. */
    public static final int CARVE = 1;
    public static final int SHELL = 2;
    public static final int SHAFT = 3;
    public static final int DECOR = 4;
    /** The last phase, placed with full updates; tsar blocks go here. */
    public static final int FINAL = 5;

    /**
     * Phases are numbered 1 to FINAL with no phase 0, so the last phase number is also the phase
     * count.
     */
    public static final int PHASES = FINAL;

    /** Runs once its block is placed. */
    public interface Hook {
        void apply(ServerLevel level, BlockPos pos, BlockPlacer placer);
    }

    /** A block operation at a local position, applied during {@code phase}. */
    public record Op(int phase, BlockState state, Hook hook, boolean connect, boolean tsar) {}

    /** A wall item to hang after the blocks are placed, since a frame needs its wall to exist. */
    public record Frame(int x, int y, int z, BunkerLayout.Side facing, String item) {}

    /**
     * One operation per position: a later set, connect, tsar or air call replaces the earlier one,
     * while setIfFree keeps it.
     */
    private final Map<Long, Op> ops = new HashMap<>();
    public final List<Frame> frames = new ArrayList<>();

    public Op get(int x, int y, int z) {
        return ops.get(key(x, y, z));
    }

    public boolean has(int x, int y, int z) {
        return ops.containsKey(key(x, y, z));
    }

    public boolean isAir(int x, int y, int z) {
        Op o = get(x, y, z);
        // Tsar entries also store air but carry a hook, so only plain carved air counts here.
        return o != null && o.state.isAir() && o.hook == null;
    }

    public void set(int x, int y, int z, int phase, BlockState state) {
        ops.put(key(x, y, z), new Op(phase, state, null, false, false));
    }

    public void set(int x, int y, int z, int phase, BlockState state, Hook hook) {
        ops.put(key(x, y, z), new Op(phase, state, hook, false, false));
    }

    /** Placed with {@code updateFromNeighbourShapes}, for blocks whose shape depends on the blocks
     *  around them. */
    public void connect(int x, int y, int z, int phase, BlockState state) {
        ops.put(key(x, y, z), new Op(phase, state, null, true, false));
    }

    /** A tsar block, placed by its hook in the final phase. */
    public void tsar(int x, int y, int z, Hook hook) {
        ops.put(key(x, y, z), new Op(FINAL, Blocks.AIR.defaultBlockState(), hook, false, true));
    }

    /**
     * Keeps any operation already at this position, whatever its phase.
     */
    public void setIfFree(int x, int y, int z, int phase, BlockState state) {
        ops.putIfAbsent(key(x, y, z), new Op(phase, state, null, false, false));
    }

    /** Carving: clears whatever was there. */
    public void air(int x, int y, int z) {
        set(x, y, z, CARVE, Blocks.AIR.defaultBlockState());
    }

    /**
     * The live map, so changes made through it show in the plan.
     */
    public Map<Long, Op> ops() {
        return ops;
    }

    public int size() {
        return ops.size();
    }

    public static long key(int x, int y, int z) {
        // Each coordinate is offset by 2048 and kept to 12 bits (x in bits 0-11, y in 12-23, z in
        // 24-35), so only -2048..2047 round-trips. For example, x = -1 is stored as 2047, and x()
        // gives 2047 - 2048 = -1; x = 2048 wraps to 0 and decodes as -2048.
        return (x + 2048) & 0xFFFL | ((y + 2048) & 0xFFFL) << 12 | ((z + 2048) & 0xFFFL) << 24;
    }

    public static int x(long k) {
        return (int) (k & 0xFFFL) - 2048;
    }

    public static int y(long k) {
        return (int) ((k >> 12) & 0xFFFL) - 2048;
    }

    public static int z(long k) {
        return (int) ((k >> 24) & 0xFFFL) - 2048;
    }
}
