/*
 * Registers the /bunker command tree and runs its four branches. List reports every preset with
 * the size of the layout it would produce. Build places a spawner block at the target if none is
 * there, selects the preset on its block entity and hands the build to that block entity. Remove
 * and status share find(), which picks a spawner by explicit position, then by the zone around the
 * caller, then by distance. Each handler returns the Brigadier result count: 0 on failure, 1 on
 * success, and the preset count for list.
 */
package nl.fenbera.tsarbunker.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlock;
import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;
import nl.fenbera.tsarbunker.build.BuildManager;
import nl.fenbera.tsarbunker.build.BunkerLayout;
import nl.fenbera.tsarbunker.build.BunkerPreset;
import nl.fenbera.tsarbunker.build.BunkerPresets;
import nl.fenbera.tsarbunker.compat.TsarCompat;
import nl.fenbera.tsarbunker.registry.ModRegistry;
import nl.fenbera.tsarbunker.zone.BunkerZones;

/**
 * {@code /bunker} - lists presets and builds, removes or reports on bunker spawners through the
 * spawner block entity.
 */
public final class BunkerCommand {
    /**
     * Only build and remove require permission level 2; list and status have no permission check.
     * For build, a facing can only follow an explicit pos, and with no pos the build targets the
     * block containing the source's position.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.literal("bunker")
                .then(Commands.literal("list").executes(BunkerCommand::list))
                .then(Commands.literal("build").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("preset", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                        BunkerPresets.all().stream().map(p -> p.id()), b))
                                .executes(c -> build(c, BlockPos.containing(c.getSource().getPosition()), null))
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(c -> build(c, BlockPosArgument.getLoadedBlockPos(c, "pos"), null))
                                        .then(Commands.argument("facing", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                                        new String[]{"north", "east", "south", "west"}, b))
                                                .executes(c -> build(c, BlockPosArgument.getLoadedBlockPos(c, "pos"),
                                                        StringArgumentType.getString(c, "facing")))))))
                .then(Commands.literal("remove").requires(s -> s.hasPermission(2))
                        .executes(c -> remove(c, null))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(c -> remove(c, BlockPosArgument.getLoadedBlockPos(c, "pos")))))
                .then(Commands.literal("status")
                        .executes(c -> status(c, null))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(c -> status(c, BlockPosArgument.getLoadedBlockPos(c, "pos")))))
        );
    }

    private static int list(CommandContext<CommandSourceStack> c) {
        c.getSource().sendSuccess(() -> Component.translatable("tsarbunker.cmd.list",
                BunkerPresets.all().size()).withStyle(ChatFormatting.GOLD), false);
        for (BunkerPreset p : BunkerPresets.all()) {
            // A full layout is computed for each preset on every call, only to read its
            // dimensions, floor count and room count for the report line.
            BunkerLayout l = BuildManager.layout(p.settings(), p);
            c.getSource().sendSuccess(() -> Component.literal(" " + p.id())
                    .withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(" - ").withStyle(ChatFormatting.GRAY))
                    .append(Component.translatable(p.key()).withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(", " + l.sizeX() + "x" + l.sizeY() + "x" + l.sizeZ()
                            + ", depth " + p.settings().depth + ", " + l.floors + " level(s), "
                            + l.rooms.size() + " room(s)").withStyle(ChatFormatting.GRAY)), false);
        }
        // With no presets, only the header is sent and the result is 0.
        return BunkerPresets.all().size();
    }

    private static int build(CommandContext<CommandSourceStack> c, BlockPos pos, String facingName) {
        CommandSourceStack src = c.getSource();
        BunkerPreset p = BunkerPresets.byId(StringArgumentType.getString(c, "preset"));
        if (p == null) {
            src.sendFailure(Component.translatable("tsarbunker.cmd.unknown_preset"));
            return 0;
        }
        Direction forward;
        if (facingName != null) {
            // Direction.byName gives null for an unknown name. A vertical name passes the lookup
            // but fails the axis test, so "UP" becomes "up", resolves to UP and is rejected with
            // bad_facing.
            forward = Direction.byName(facingName.toLowerCase(Locale.ROOT));
            if (forward == null || !forward.getAxis().isHorizontal()) {
                src.sendFailure(Component.translatable("tsarbunker.cmd.bad_facing"));
                return 0;
            }
        } else {
            // A source with an entity uses that entity's horizontal facing; a source without one,
            // such as the server console, falls back to SOUTH.
            forward = src.getEntity() != null ? src.getEntity().getDirection() : Direction.SOUTH;
        }
        ServerLevel level = src.getLevel();
        // Place a spawner if none is there, facing opposite the requested forward.
        if (!(level.getBlockEntity(pos) instanceof BunkerSpawnerBlockEntity)) {
            BlockState state = ModRegistry.BUNKER_SPAWNER.get().defaultBlockState()
                    .setValue(BunkerSpawnerBlock.FACING, forward.getOpposite());
            // UPDATE_ALL updates neighbours and sends the change to clients.
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
        // The block entity is read again after placement, so this also fails when the block set at
        // pos did not produce a spawner block entity.
        if (!(level.getBlockEntity(pos) instanceof BunkerSpawnerBlockEntity be)) {
            src.sendFailure(Component.translatable("tsarbunker.cmd.no_spawner", pos.toShortString()));
            return 0;
        }
        // build() takes no preset argument, so the preset has to be selected on the block entity
        // first, by its index in the BunkerPresets list.
        be.selectPreset(BunkerPresets.indexOf(p));
        // getPlayer() is null when the source is not a player. A non-null component means the
        // block entity refused the build, and it is passed on unchanged as the failure message.
        Component err = be.build(level, src.getPlayer());
        if (err != null) {
            src.sendFailure(err);
            return 0;
        }
        // The facing reported is the one the block entity returns, not the local forward. Passing
        // true broadcasts the message to other operators.
        src.sendSuccess(() -> Component.translatable("tsarbunker.cmd.building",
                Component.translatable(p.key()), pos.toShortString(), be.forward().getName()), true);
        return 1;
    }

    /** The spawner to act on: the one asked for, else the one whose zone holds the player, else the nearest. */
    private static BunkerSpawnerBlockEntity find(CommandSourceStack src, BlockPos pos) {
        ServerLevel level = src.getLevel();
        if (pos != null) {
            // An explicit position never falls back: if it holds no spawner the result is null.
            return level.getBlockEntity(pos) instanceof BunkerSpawnerBlockEntity be ? be : null;
        }
        BlockPos here = BlockPos.containing(src.getPosition());
        BunkerZones.Zone z = BunkerZones.get(level).at(here);
        // The zone's recorded spawner position must still hold a spawner block entity; if it does
        // not, the search falls through to the distance scan.
        if (z != null && level.getBlockEntity(z.spawner()) instanceof BunkerSpawnerBlockEntity be) {
            return be;
        }
        // Otherwise the nearest spawner in a modest cube around the player.
        BunkerSpawnerBlockEntity best = null;
        double bestD = Double.MAX_VALUE;
        // The cube spans 33 blocks on each axis, so 35,937 positions are checked. Because the
        // comparison is strict, on equal distances the first spawner in iteration order is kept.
        for (BlockPos p : BlockPos.betweenClosed(here.offset(-16, -16, -16), here.offset(16, 16, 16))) {
            if (level.getBlockEntity(p) instanceof BunkerSpawnerBlockEntity be) {
                double dd = p.distSqr(here);
                if (dd < bestD) {
                    bestD = dd;
                    best = be;
                }
            }
        }
        return best;
    }

    private static int remove(CommandContext<CommandSourceStack> c, BlockPos pos) {
        BunkerSpawnerBlockEntity be = find(c.getSource(), pos);
        if (be == null) {
            c.getSource().sendFailure(Component.translatable("tsarbunker.cmd.none_found"));
            return 0;
        }
        // The removal itself is delegated to the block entity; a non-null component is its refusal
        // message.
        Component err = be.remove(c.getSource().getLevel(), c.getSource().getPlayer());
        if (err != null) {
            c.getSource().sendFailure(err);
            return 0;
        }
        // The position reported comes from the block entity that was found, which may differ from
        // the one typed when find fell back to the zone or the scan.
        c.getSource().sendSuccess(() -> Component.translatable("tsarbunker.cmd.removing",
                be.getBlockPos().toShortString()), true);
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> c, BlockPos pos) {
        CommandSourceStack src = c.getSource();
        ServerLevel level = src.getLevel();
        BunkerSpawnerBlockEntity be = find(src, pos);
        if (be != null) {
            String state = be.status().name().toLowerCase(Locale.ROOT);
            src.sendSuccess(() -> Component.translatable("tsarbunker.cmd.status", be.getBlockPos().toShortString(),
                    Component.translatable("tsarbunker.status." + state),
                    be.placed(), be.progress(), be.total()).withStyle(ChatFormatting.GOLD), false);
            // The box line is only printed when the block entity reports exactly six values; any
            // other length prints nothing extra.
            if (be.box().length == 6) {
                src.sendSuccess(() -> Component.literal(" box " + Arrays.toString(be.box()))
                        .withStyle(ChatFormatting.GRAY), false);
            }
        } else {
            src.sendSuccess(() -> Component.translatable("tsarbunker.cmd.none_found")
                    .withStyle(ChatFormatting.GRAY), false);
        }
        BlockPos here = BlockPos.containing(src.getPosition());
        // The reduction is a fraction for the caller's own block, scaled and rounded to a percent
        // for display, so 0.375 shows as 38.
        double red = BunkerZones.get(level).reductionAt(here);
        // The summary line is sent whether or not a spawner was found, giving the active build
        // count, the zone count in this level and whether the compat target is loaded.
        src.sendSuccess(() -> Component.translatable("tsarbunker.cmd.summary",
                BuildManager.active(), BunkerZones.get(level).zones().size(), Math.round(red * 100.0),
                Component.translatable(TsarCompat.isLoaded()
                        ? "tsarbunker.cmd.tsar_yes" : "tsarbunker.cmd.tsar_no"))
                .withStyle(ChatFormatting.GRAY), false);
        // A status call with no spawner still prints the summary line but reports failure to
        // Brigadier.
        return be != null ? 1 : 0;
    }

    private BunkerCommand() {
    }
}
