/*
 * Holds a bunker spawner's editable design, its selected preset, its job status and a frozen copy
 * of what it built, and drives building and removal through BuildManager. GUI actions arrive in
 * handle(), which edits the design or preset or calls build() or remove(). Those methods snapshot
 * settings into the built* fields and start a job via startJob(). The running job reports back
 * through progress() and finished(), and a finished build records the world box and registers a
 * shelter zone. State changes end in sync(), which marks the entity dirty and pushes the full
 * saved tag to clients. onLoad() restarts a job that was mid-run when the world was saved.
 */
package nl.fenbera.tsarbunker.block;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import nl.fenbera.tsarbunker.Config;
import nl.fenbera.tsarbunker.TsarBunker;
import nl.fenbera.tsarbunker.build.BlockPlacer;
import nl.fenbera.tsarbunker.build.BuildManager;
import nl.fenbera.tsarbunker.build.BunkerLayout;
import nl.fenbera.tsarbunker.build.BunkerPreset;
import nl.fenbera.tsarbunker.build.BunkerPresets;
import nl.fenbera.tsarbunker.build.BunkerSettings;
import nl.fenbera.tsarbunker.build.PlanBuilder;
import nl.fenbera.tsarbunker.build.RoomType;
import nl.fenbera.tsarbunker.registry.ModRegistry;
import nl.fenbera.tsarbunker.zone.BunkerZones;

/**
 * Server-side state of a placed bunker spawner: the design being edited, the
 * build/remove status, and the bunker it built (kept so it can be removed
 * again later). All fields are synced to the client (via the block entity's
 * update tag) for the GUI; {@link #handle} only acts on the server.
 */
public class BunkerSpawnerBlockEntity extends BlockEntity {

    // ---------- actions (GUI -> server) ----------
    public static final int ACT_SET = 0;          // a = field index, b = value
    public static final int ACT_TOGGLE_ROOM = 1;  // a = room index; switches to custom
    public static final int ACT_SEED = 2;         // text = seed; switches to custom
    public static final int ACT_RANDOM_SEED = 3;  // random seed; switches to custom
    public static final int ACT_SELECT_PRESET = 4;
    public static final int ACT_BUILD = 5;        // a >= 0 also selects preset a first
    public static final int ACT_CANCEL = 6;
    public static final int ACT_REMOVE = 7;
    public static final int ACT_PRESET_TO_DESIGN = 8; // copy preset a into the design, then edit

    // ---------- modes ----------
    public static final int MODE_PRESET = 0;
    public static final int MODE_DESIGN = 1;

    /** Interaction reach around the spawner. */
    public static final double REACH = 8;

    public enum Status { IDLE, BUILDING, DONE, REMOVING }

    /** The custom design being edited on the ONTWERP tab. */
    private BunkerSettings design = new BunkerSettings();
    /**
     * MODE_PRESET makes build() and activeLayout() use the preset at index preset. MODE_DESIGN
     * makes them use design, which build() clamps to the config limits.
     */
    private int mode = MODE_PRESET;
    private int preset = 0;

    /**
     * Status moves IDLE to BUILDING to DONE to REMOVING and back to IDLE. A cancel moves either
     * running state to DONE.
     */
    private Status status = Status.IDLE;
    /**
     * progress and total come from the job's heartbeat. placed is the block count of a finished
     * build and is zeroed by a completed removal.
     */
    private int progress;
    private int total;
    private int placed;
    /**
     * Holds a translation key rather than display text; handle() passes it straight to
     * Component.translatable.
     */
    private String message = "";

    /** The bunker currently (or last) built here; null while idle. */
    private BunkerSettings built;
    /**
     * -1 marks a bunker built from the custom design rather than a preset.
     */
    private int builtPreset = -1;
    /**
     * The front is captured at build time, and startJob uses this value rather than forward(), so
     * removal and resumed jobs keep the orientation of the original build.
     */
    private Direction builtForward = Direction.SOUTH;
    /**
     * The gear and loot options are frozen at build time, so a resumed or removal job uses the
     * same plan options even if the config has changed since.
     */
    private boolean builtTsar;
    private boolean builtLoot;
    /**
     * Set by a cancel; cleared when a new build starts or a removal completes.
     */
    private boolean cancelled;
    /** World-space bunker footprint {minX,minY,minZ,maxX,maxY,maxZ} once built. */
    private int[] box = new int[0];

    public BunkerSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.BUNKER_SPAWNER_BE.get(), pos, state);
    }

    // ---------- state ----------

    public BunkerSettings design() { return design; }
    public int mode() { return mode; }
    public int preset() { return preset; }
    public Status status() { return status; }
    public int progress() { return progress; }
    public int total() { return total; }
    public int placed() { return placed; }
    public String message() { return message; }
    public boolean cancelled() { return cancelled; }
    public int[] box() { return box; }
    public int builtPreset() { return builtPreset; }

    /** The layout the player is currently pointed at (preset or custom). */
    public BunkerLayout activeLayout() {
        // In design mode the preset argument is null.
        return BuildManager.layout(design, mode == MODE_PRESET ? BunkerPresets.get(preset) : null);
    }

    /** The bunker's front: the opposite of the way the spawner faces. */
    public Direction forward() {
        return BunkerSpawnerBlock.forward(getBlockState());
    }

    // ---------- server-side actions ----------

    /**
     * Handles one GUI action from {@code player}. Invalid indices/state are
     * ignored; nothing here trusts client input beyond what it can clamp.
     */
    public void handle(ServerPlayer player, int action, int a, int b, String text) {
        // Only the server's copy runs actions; on a client this returns before any state changes.
        if (!(level instanceof ServerLevel server)) return;
        boolean busy = status == Status.BUILDING || status == Status.REMOVING;
        // While a job runs, every action except cancel is refused. This keeps the design and the
        // built* snapshot from changing under the job.
        if (busy && action != ACT_CANCEL) {
            tell(player, Component.translatable("tsarbunker.msg.busy"), ChatFormatting.RED);
            return;
        }
        switch (action) {
            case ACT_SET -> {
                // An unknown field index makes set return false, and nothing changes and no sync
                // is sent.
                if (!design.set(a, b)) return;
                design.clamp(Config.MAX_ROOMS.get(), Config.MAX_DEPTH.get());
                mode = MODE_DESIGN;
            }
            case ACT_TOGGLE_ROOM -> {
                if (a < 0 || a >= RoomType.toggles().size()) return;
                // XOR flips one bit of roomMask, for example a = 3 flips the bit worth 8. Toggling
                // the same index twice restores the mask.
                design.roomMask ^= (1 << a);
                mode = MODE_DESIGN;
            }
            case ACT_SEED -> {
                // Text that parses as a long is used as-is, so "12345" gives 12345. Any other text
                // of up to 32 characters uses its String.hashCode, so the same word always yields
                // the same seed. Empty or longer text is ignored.
                String t = text == null ? "" : text.trim();
                if (t.isEmpty() || t.length() > 32) return;
                long seed;
                try {
                    seed = Long.parseLong(t);
                } catch (NumberFormatException e) {
                    seed = t.hashCode();
                }
                design.seed = seed;
                mode = MODE_DESIGN;
            }
            case ACT_RANDOM_SEED -> {
                // floorMod keeps the seed in 0 to 999,999,999 even when nextLong is negative; for
                // example -5 becomes 999,999,995.
                design.seed = Math.floorMod(server.random.nextLong(), 1_000_000_000L);
                mode = MODE_DESIGN;
            }
            case ACT_SELECT_PRESET -> {
                if (BunkerPresets.get(a) == null) return;
                preset = a;
                mode = MODE_PRESET;
            }
            case ACT_BUILD -> {
                // With a negative a, the build uses whatever the current mode selects. A
                // non-negative a must name an existing preset, or the action is dropped before
                // anything is built.
                if (a >= 0) {
                    if (BunkerPresets.get(a) == null) return;
                    preset = a;
                    mode = MODE_PRESET;
                }
                // build() reports its own errors to the player.
                build(server, player);
            }
            case ACT_CANCEL -> {
                if (status != Status.BUILDING && status != Status.REMOVING) return;
                // After stopping the job, a cancelled removal also lands in DONE, so remove can be
                // issued again.
                BuildManager.cancel(server, worldPosition);
                boolean wasBuilding = status == Status.BUILDING;
                status = Status.DONE; // whatever was placed stays; keeps 'built' for removal
                cancelled = true;
                message = wasBuilding ? "tsarbunker.msg.cancelled" : "tsarbunker.msg.remove_cancelled";
                tell(player, Component.translatable(message), ChatFormatting.YELLOW);
            }
            case ACT_REMOVE -> {
                if (status != Status.DONE) return;
                // Removal is allowed for creative players, for players with permission level 2 or
                // higher, or for anyone when allowSurvivalRemove is on.
                if (!player.isCreative() && !player.hasPermissions(2)
                        && !Config.ALLOW_SURVIVAL_REMOVE.get()) {
                    tell(player, Component.translatable("tsarbunker.msg.no_permission"), ChatFormatting.RED);
                    return;
                }
                remove(server, player);
            }
            case ACT_PRESET_TO_DESIGN -> {
                BunkerPreset p = BunkerPresets.get(a);
                if (p == null) return;
                // The seed is read before the copy and written back after the clamp, so the design
                // keeps exactly the preset's seed whatever copy() and clamp() do.
                long seed = p.settings().seed;
                design = p.settings().copy().clamp(Config.MAX_ROOMS.get(), Config.MAX_DEPTH.get());
                design.seed = seed;
                mode = MODE_DESIGN;
            }
            // Unknown action codes return without a sync.
            default -> { return; }
        }
        // Each accepted action ends in one sync, so the client GUI sees the change.
        sync();
    }

    /** Selects a preset from outside the GUI. */
    public void selectPreset(int index) {
        // Unlike handle(), there is no busy check. A running job is unaffected because it works
        // from the built* snapshot, not from preset.
        if (BunkerPresets.get(index) == null) return;
        preset = index;
        mode = MODE_PRESET;
        sync();
    }

    /** Starts building the active layout. Returns an error component, or null. */
    public Component build(ServerLevel server, ServerPlayer player) {
        // A running job keeps its built* fields; the command path reaches here without handle()'s
        // busy check.
        if (status == Status.BUILDING || status == Status.REMOVING) {
            Component c = Component.translatable("tsarbunker.msg.busy");
            tell(player, c, ChatFormatting.RED);
            return c;
        }
        // DONE means a bunker, possibly partial after a cancel, is still recorded, and it must be
        // removed before another build.
        if (status == Status.DONE) {
            Component c = Component.translatable("tsarbunker.msg.already_built");
            tell(player, c, ChatFormatting.RED);
            return c;
        }
        // Preset settings are copied unclamped, since the config limits apply only to the custom
        // design. The design is clamped again to the current MAX_ROOMS and MAX_DEPTH.
        BunkerPreset p = mode == MODE_PRESET ? BunkerPresets.get(preset) : null;
        BunkerSettings s = p != null ? p.settings().copy()
                : design.copy().clamp(Config.MAX_ROOMS.get(), Config.MAX_DEPTH.get());
        // The snapshot must be filled in before startJob, because startJob reads the built* fields
        // to make its layout and options.
        built = s;
        // The preset's index is stored, so builtLayout resolves the same preset after a reload.
        builtPreset = p != null ? BunkerPresets.indexOf(p) : -1;
        builtForward = forward();
        builtTsar = BuildManager.tsarGear(s);
        builtLoot = Config.FILL_LOOT.get();

        Component err = startJob(server, false);
        // On failure the snapshot is cleared and status is left unchanged, so nothing is recorded
        // for later removal.
        if (err != null) {
            built = null;
            builtPreset = -1;
            message = "";
            tell(player, err, ChatFormatting.RED);
            sync();
            return err;
        }
        // Status becomes BUILDING only after BuildManager accepted the job.
        status = Status.BUILDING;
        cancelled = false;
        progress = 0;
        message = "tsarbunker.msg.building";
        tell(player, Component.translatable("tsarbunker.msg.started"), ChatFormatting.GREEN);
        sync();
        return null;
    }

    /** Starts removing the bunker this spawner built. */
    public Component remove(ServerLevel server, ServerPlayer player) {
        // Removal needs DONE status and a recorded snapshot.
        if (status != Status.DONE || built == null) {
            Component c = Component.translatable("tsarbunker.msg.nothing_built");
            tell(player, c, ChatFormatting.RED);
            return c;
        }
        Component err = startJob(server, true);
        if (err != null) {
            tell(player, err, ChatFormatting.RED);
            return err;
        }
        // The shelter zone is dropped as soon as removal starts, before any blocks are taken away.
        BunkerZones.get(server).remove(worldPosition);
        status = Status.REMOVING;
        progress = 0;
        message = "tsarbunker.msg.removing";
        tell(player, Component.translatable("tsarbunker.msg.removing"), ChatFormatting.YELLOW);
        sync();
        return null;
    }

    private Component startJob(ServerLevel server, boolean remove) {
        // The layout comes from the built snapshot, not the current design or preset, so removal
        // and resumed jobs match what was actually built.
        BunkerLayout layout = builtLayout();
        if (layout == null) return Component.translatable("tsarbunker.msg.nothing_built");
        return BuildManager.start(server, worldPosition, builtForward, layout,
                new PlanBuilder.Options(builtTsar, builtLoot), remove);
    }

    /** The layout of the bunker this spawner built, or null. */
    public BunkerLayout builtLayout() {
        if (built == null) return null;
        return BuildManager.layout(built, BunkerPresets.get(builtPreset));
    }

    // ---------- callbacks from BuildManager ----------

    /** Progress heartbeat from the running job. */
    public void progress(int done, int all) {
        // Called repeatedly while a job runs; each call stores the counts and syncs to clients.
        this.progress = done;
        this.total = all;
        sync();
    }

    /** The job ended normally: {@code removed} false = built, true = removed. */
    public void finished(int blocks, boolean removed) {
        if (!(level instanceof ServerLevel server)) return;
        // A completed removal resets everything to IDLE with no snapshot, so a new build can
        // start.
        if (removed) {
            status = Status.IDLE;
            built = null;
            builtPreset = -1;
            box = new int[0];
            placed = 0;
            cancelled = false;
            message = "tsarbunker.msg.removed";
        } else {
            status = Status.DONE;
            placed = blocks;
            // Setting progress to total shows the bar as full even if the last heartbeat came
            // earlier.
            progress = total;
            BunkerLayout layout = builtLayout();
            if (layout != null) {
                // The world box comes from the spawner position and the frozen front, laid out as
                // min x, y, z then max x, y, z.
                box = new BlockPlacer(worldPosition, builtForward).worldBox(layout);
                // Example: with the spawner at y 64 and a box top of 70, the zone top becomes 62.
                BunkerZones.get(server).put(new BunkerZones.Zone(
                        worldPosition, box[0], box[1], box[2], box[3],
                        // zone top stays at least two blocks below the spawner
                        Math.min(box[4], worldPosition.getY() - 2),
                        box[5], layout.settings.shelterReduction()));
            }
            message = "tsarbunker.msg.done";
        }
        sync();
    }

    /**
     * Called when this BE is (re)loaded into the world. If it was saved while
     * building or removing and no job is registered for this spawner, the job
     * is started again.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        // Only the server resumes jobs, and only for a running status that still has a snapshot to
        // rebuild the layout from.
        if (!(level instanceof ServerLevel server)) return;
        if (status != Status.BUILDING && status != Status.REMOVING) return;
        if (built == null) return;

        boolean remove = status == Status.REMOVING;
        // The restart is deferred through BuildManager.later, so it checks isRemoved again when it
        // runs.
        BuildManager.later(() -> {
            if (isRemoved()) return;
            // A job for this spawner is still running; leave it be.
            if (BuildManager.find(server, worldPosition) != null) return;
            Component err = startJob(server, remove);
            if (err != null) {
                TsarBunker.LOGGER.warn("Could not resume bunker at {}: {}", worldPosition, err.getString());
                // A failed resume of a removal returns to DONE so removal can be retried; a failed
                // build resume returns to IDLE.
                status = remove ? Status.DONE : Status.IDLE;
                sync();
            }
        });
    }

    // ---------- plumbing ----------

    private void tell(ServerPlayer player, Component c, ChatFormatting colour) {
        // A null player, as from a non-player caller, gets no message. Passing true shows the text
        // above the hotbar rather than in chat.
        if (player != null) player.displayClientMessage(c.copy().withStyle(colour), true);
    }

    private void sync() {
        // setChanged marks the entity for saving. sendBlockUpdated with UPDATE_CLIENTS makes the
        // server send getUpdatePacket to clients.
        setChanged();
        if (level != null && !level.isClientSide) {
            BlockState s = getBlockState();
            level.sendBlockUpdated(worldPosition, s, s, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putIntArray("Design", design.pack());
        tag.putInt("Mode", mode);
        tag.putInt("Preset", preset);
        // Status is saved by ordinal, so reordering the Status constants changes the meaning of
        // saved data.
        tag.putInt("Status", status.ordinal());
        tag.putInt("Progress", progress);
        tag.putInt("Total", total);
        tag.putInt("Placed", placed);
        tag.putString("Msg", message);
        tag.putBoolean("Cancelled", cancelled);
        // The built* keys are written only while a snapshot exists; loadAdditional uses the
        // presence of "Built" to decide whether to read them.
        if (built != null) {
            tag.putIntArray("Built", built.pack());
            tag.putInt("BuiltPreset", builtPreset);
            tag.putInt("BuiltFacing", builtForward.get3DDataValue());
            tag.putBoolean("BuiltTsar", builtTsar);
            tag.putBoolean("BuiltLoot", builtLoot);
        }
        tag.putIntArray("Box", box);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Design")) design = BunkerSettings.unpack(tag.getIntArray("Design")).clamp();
        mode = tag.getInt("Mode");
        preset = tag.getInt("Preset");
        Status[] all = Status.values();
        // Out-of-range ordinals are clamped, for example 9 loads as REMOVING and -1 as IDLE.
        status = all[Math.max(0, Math.min(all.length - 1, tag.getInt("Status")))];
        progress = tag.getInt("Progress");
        total = tag.getInt("Total");
        placed = tag.getInt("Placed");
        message = tag.getString("Msg");
        cancelled = tag.getBoolean("Cancelled");
        if (tag.contains("Built")) {
            built = BunkerSettings.unpack(tag.getIntArray("Built"));
            builtPreset = tag.getInt("BuiltPreset");
            builtForward = Direction.from3DDataValue(tag.getInt("BuiltFacing"));
            builtTsar = tag.getBoolean("BuiltTsar");
            builtLoot = tag.getBoolean("BuiltLoot");
        } else {
            built = null;
            builtPreset = -1;
        }
        // A missing "Box" key reads as an empty array, matching the not-yet-built default.
        box = tag.getIntArray("Box");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full save tag, so clients receive every field, the built snapshot
        // included.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
