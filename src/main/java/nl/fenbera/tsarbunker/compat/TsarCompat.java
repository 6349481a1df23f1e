/*
 * Gates every use of the optional Tsar mod behind isLoaded, a mod-list check cached on first call,
 * so the rest of the mod runs without it. Registry helpers resolve Tsar blocks and items by path,
 * addGear stocks containers with them, and placeMultiblock checks and clears a multiblock
 * footprint before placing one. When init finds Tsar, it registers a pre-tick and a post-tick
 * player listener that share BEFORE: once a second the first records each player's dose and the
 * second scales down any gain by the bunker zone's reduction. Impl binds Tsar's methods by
 * reflection and turns lookup or call failures into neutral defaults.
 */
package nl.fenbera.tsarbunker.compat;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import nl.fenbera.tsarbunker.Config;
import nl.fenbera.tsarbunker.TsarBunker;
import nl.fenbera.tsarbunker.zone.BunkerZones;

/**
 * Everything TsarBunker does that touches Tsar lives behind {@link #isLoaded()}.
 * Only {@link Impl} looks up Tsar's classes, by reflection, and it is only
 * reached after that check passes.
 */
public final class TsarCompat {

    /**
     * Namespace used both for the mod-list check and for every registry lookup below.
     */
    public static final String TSAR = "tsar";

    /**
     * Null until isLoaded first runs; after that the answer is kept, including false when ModList
     * was not yet available at that moment.
     */
    private static Boolean loaded;

    public static boolean isLoaded() {
        if (loaded == null) {
            ModList mods = ModList.get();
            loaded = mods != null && mods.isLoaded(TSAR);
        }
        return loaded;
    }

    public static void init() {
        if (!isLoaded()) {
            TsarBunker.LOGGER.info("Tsar not installed: bunkers use vanilla stand-ins, no radiation shielding");

            return;
        }

        TsarBunker.LOGGER.info("Tsar found: bunkers shield against radiation and get Tsar equipment");

        // Pre runs at normal priority, while post runs at LOWEST so its reading comes after
        // post-tick listeners at higher priorities, including any that add dose in that phase.
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, TsarCompat::beforePlayerTick);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, TsarCompat::afterPlayerTick);
    }

    /**
     * Empty both when Tsar is absent and when the path is not registered under the tsar namespace.
     */
    public static Optional<Block> block(String path) {
        if (!isLoaded()) {
            return Optional.empty();
        }

        return BuiltInRegistries.BLOCK.getOptional(ResourceLocation.fromNamespaceAndPath(TSAR, path));
    }

    public static BlockState blockState(String path) {
        // Null rather than empty, so callers must check before placing the state.
        return block(path).map(Block::defaultBlockState).orElse(null);
    }

    public static Optional<Item> item(String path) {
        if (!isLoaded()) {
            return Optional.empty();
        }

        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath(TSAR, path));
    }

    /**
     * "item" or "item:count" entries, placed into the first free slots. Items
     * that don't resolve are skipped.
     */
    public static void addGear(Container container, String... gear) {
        if (!isLoaded()) {
            return;
        }

        int slot = 0;

        for (String g : gear) {
            // Entries are tsar paths with an optional count, so "foo:3" gives path foo and count
            // 3, while "foo:x" falls back to count 1; parts after the second are ignored.
            String[] parts = g.split(":");
            int count = parts.length > 1 ? parseInt(parts[1], 1) : 1;
            Optional<Item> item = item(parts[0]);

            if (item.isEmpty()) {
                continue;
            }

            // The slot index carries over between entries, so each search resumes after the last
            // stack placed and skips slots that were already filled.
            while (slot < container.getContainerSize() && !container.getItem(slot).isEmpty()) {
                slot++;
            }

            if (slot >= container.getContainerSize()) {
                // With no free slot left, every remaining entry is dropped.
                return;
            }

            // The count is clamped to the item's stack size, so "foo:100" on a 64-stack item
            // places 64.
            container.setItem(slot, new ItemStack(item.get(), Math.min(count, item.get().getDefaultMaxStackSize())));
        }
    }

    /**
     * Places a Tsar block, checking and clearing a multiblock's footprint
     * first.
     *
     * @return whether the structure was placed.
     */
    public static boolean placeMultiblock(ServerLevel level, BlockPos pos, String path, Direction facing) {
        // Empty whenever Tsar is absent, so Impl is never initialised without Tsar.
        Optional<Block> block = block(path);

        if (block.isEmpty()) {
            return false;
        }

        BlockState state = block.get().defaultBlockState();

        // A null facing, or a block without horizontal facing, keeps the default state.
        if (facing != null && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        }

        try {
            // Whether the path contains "silo" is passed on as the dig flag of Tsar's canPlace
            // check.
            return Impl.place(level, pos, state, path.contains("silo"));
        } catch (RuntimeException | LinkageError e) {
            TsarBunker.LOGGER.warn("Tsar version mismatch, could not place tsar:{}", path, e);

            return false;
        }
    }

    // ── Radiation shielding ────────────────────────────────────────────────

    /**
     * Each player's dose before the tick, so the gain during the tick can be
     * scaled down afterwards.
     */
    private static final Map<UUID, Double> BEFORE = new HashMap<>();

    private static void beforePlayerTick(PlayerTickEvent.Pre event) {
        // tickCount is the same in the pre and post events of one tick, so both listeners sample
        // on the same tick, such as tick 40, once every 20 ticks.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) {
            return;
        }

        BEFORE.put(player.getUUID(), Impl.dose(player));
    }

    private static void afterPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) {
            return;
        }

        // Removing the entry keeps the map from growing; null means the pre-tick listener did not
        // record this player.
        Double before = BEFORE.remove(player.getUUID());

        if (before == null) {
            return;
        }

        double after = Impl.dose(player);

        // A drop or no change, for example from decay, is left as it is.
        if (after <= before) {
            return; // nothing gained
        }

        // Example: before 10, after 14, reduction 0.75 gives 10 + 4 × 0.25 = 11; a reduction of
        // 1.5 is capped at 1 below, keeping the dose at 10.
        double reduction = BunkerZones.get(player.serverLevel()).reductionAt(player.blockPosition())
                * Config.SHELTER_FACTOR.get();

        // Outside any bunker, or with a zero factor, the gain stays in full.
        if (reduction <= 0.0) {
            return;
        }

        Impl.setDose(player, before + (after - before) * (1.0 - Math.min(1.0, reduction)));
    }

    /**
     * Returns fallback for any text that is not a plain integer.
     */
    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Bound on first use, after {@link #isLoaded()} has passed. */
    private static final class Impl {

        /**
         * Each handle is null when its lookup failed; callers test for that before invoking.
         */
        private static final MethodHandle DOSE;
        private static final MethodHandle SET_DOSE;
        private static final MethodHandle FOOTPRINT;
        private static final MethodHandle IS_MULTI;
        private static final MethodHandle CAN_PLACE;
        private static final Class<?> MULTIBLOCK;

        static {
            // The public lookup only finds Tsar's public members.
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            MethodHandle dose = null;
            MethodHandle setDose = null;
            MethodHandle footprint = null;
            MethodHandle isMulti = null;
            MethodHandle canPlace = null;
            Class<?> multi = null;

            // The radiation and multiblock lookups are in separate blocks, so either feature can
            // fail without disabling the other.
            try {
                Class<?> rad = Class.forName("nl.fenbera.tsar.radiation.Radiation");
                Class<?> living = LivingEntity.class;

                dose = lookup.findStatic(rad, "dose", MethodType.methodType(double.class, living));
                setDose = lookup.findStatic(rad, "setDose", MethodType.methodType(void.class, living, double.class));
            } catch (ReflectiveOperationException | LinkageError e) {
                TsarBunker.LOGGER.warn("Tsar radiation API not found, no radiation shielding", e);
            }

            try {
                multi = Class.forName("nl.fenbera.tsar.block.Multiblock");

                Class<?> part = Class.forName("nl.fenbera.tsar.block.StructurePartBlock");

                footprint = lookup.findVirtual(multi, "footprint",
                        MethodType.methodType(List.class, BlockPos.class, BlockState.class));
                isMulti = lookup.findVirtual(multi, "isMultiblock", MethodType.methodType(boolean.class));
                canPlace = lookup.findStatic(part, "canPlace",
                        MethodType.methodType(boolean.class, Level.class, List.class, BlockPos.class, boolean.class));
            } catch (ReflectiveOperationException | LinkageError e) {
                TsarBunker.LOGGER.warn("Tsar multiblock API not found, Tsar structures are placed without a footprint check", e);

                // Resetting this means MULTIBLOCK is non-null only when all three multiblock
                // handles were bound, which place relies on.
                multi = null;
            }

            DOSE = dose;
            SET_DOSE = setDose;
            FOOTPRINT = footprint;
            IS_MULTI = isMulti;
            CAN_PLACE = canPlace;
            MULTIBLOCK = multi;
        }

        static double dose(ServerPlayer p) {
            // Returning 0.0 for both readings, when unbound or failing, makes after equal before,
            // so afterPlayerTick changes nothing.
            if (DOSE == null) {
                return 0.0;
            }

            try {
                // invoke adapts the ServerPlayer argument to the LivingEntity parameter and the
                // result to double.
                return (double) DOSE.invoke(p);
            } catch (Throwable t) {
                return 0.0;
            }
        }

        static void setDose(ServerPlayer p, double value) {
            if (SET_DOSE == null) {
                return;
            }

            try {
                SET_DOSE.invoke(p, value);
            } catch (Throwable ignored) {
            }
        }

        /**
         * Blocks that are not Tsar multiblocks, or when the multiblock API is missing, skip the
         * check and are placed straight away.
         */
        static boolean place(ServerLevel level, BlockPos pos, BlockState state, boolean dig) {
            Object block = state.getBlock();

            if (MULTIBLOCK != null && MULTIBLOCK.isInstance(block)) {
                try {
                    // A Multiblock instance that reports false here is placed without any
                    // footprint check.
                    if ((boolean) IS_MULTI.invoke(block)) {
                        List<BlockPos> footprint = (List<BlockPos>) FOOTPRINT.invoke(block, pos, state);

                        if (!(boolean) CAN_PLACE.invoke(level, footprint, pos, dig)) {
                            return false;
                        }

                        // Clear solid blocks from the rest of the footprint;
                        // air and replaceable blocks are left as they are.
                        for (BlockPos p : footprint) {
                            BlockState here = level.getBlockState(p);

                            // pos itself is skipped because setBlock below overwrites it anyway.
                            if (!p.equals(pos) && !here.isAir() && !here.canBeReplaced()) {
                                // UPDATE_ALL notifies neighbours and sends the change to clients.
                                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                            }
                        }
                    }
                } catch (Throwable t) {
                    TsarBunker.LOGGER.warn("Could not check the footprint of {}", block, t);

                    return false;
                }
            }

            level.setBlock(pos, state, Block.UPDATE_ALL);

            // The state is read back so setPlacedBy sees what the level actually stored; it gets
            // no placer and an empty stack because no player placed it.
            BlockState placed = level.getBlockState(pos);

            placed.getBlock().setPlacedBy(level, pos, placed, null, ItemStack.EMPTY);

            return true;
        }
    }

    private TsarCompat() {
    }
}
