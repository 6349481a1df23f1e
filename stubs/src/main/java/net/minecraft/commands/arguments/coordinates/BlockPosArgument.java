// Stand-in for Minecraft 1.21.1 (not the real game): a block position argument, three whole numbers, each absolute or ~relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class BlockPosArgument implements ArgumentType<Coordinates> {
    /**
     * These messages are literal English text in this stub, while the game's use translatable
     * keys.
     */
    public static final SimpleCommandExceptionType ERROR_NOT_LOADED = new SimpleCommandExceptionType(Component.literal("That position is not loaded"));
    public static final SimpleCommandExceptionType ERROR_OUT_OF_WORLD = new SimpleCommandExceptionType(Component.literal("That position is out of this world!"));
    private static final SimpleCommandExceptionType ERROR_INCOMPLETE = new SimpleCommandExceptionType(Component.literal("Incomplete (expected 3 coordinates)"));

    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, Coordinates.class).getBlockPos(ctx.getSource());
    }

    /** The position, refused when it lies outside the world or in a chunk that is not loaded. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        BlockPos pos = getBlockPos(ctx, name);
        ServerLevel level = ctx.getSource().getLevel();
        if (level.isOutsideBuildHeight(pos)) throw ERROR_OUT_OF_WORLD.create();
        if (!level.isLoaded(pos)) throw ERROR_NOT_LOADED.create();
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        // This stub parses only absolute and ~ coordinates, while the game also takes ^ local
        // coordinates, which fail here as a missing integer.
        int start = reader.getCursor();
        boolean[] rel = new boolean[3];
        int[] v = new int[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw ERROR_INCOMPLETE.createWithContext(reader);
                }
                reader.skip();
            }
            if (reader.canRead() && reader.peek() == '~') {
                reader.skip();
                rel[i] = true;
                v[i] = reader.canRead() && reader.peek() != ' ' ? reader.readInt() : 0;
            } else {
                v[i] = reader.readInt();
            }
        }
        return source -> {
            BlockPos at = BlockPos.containing(source.getPosition());
            return new BlockPos(rel[0] ? at.getX() + v[0] : v[0], rel[1] ? at.getY() + v[1] : v[1], rel[2] ? at.getZ() + v[2] : v[2]);
        };
    }
}
