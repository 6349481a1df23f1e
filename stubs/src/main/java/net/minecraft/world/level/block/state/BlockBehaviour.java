// Stand-in for Minecraft 1.21.1 (not the real game): the behaviour every block shares, and its properties.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() { return properties; }

    /** A right-click with an empty hand (or an item that did nothing). */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Turns the state's facing, as most facing blocks do. */
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // The game's default returns the state unchanged and leaves turning to each block's
        // override, but this stub turns any of the three facing properties itself.
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
            return state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
        if (state.hasProperty(BlockStateProperties.FACING))
            return state.setValue(BlockStateProperties.FACING, rotation.rotate(state.getValue(BlockStateProperties.FACING)));
        if (state.hasProperty(BlockStateProperties.FACING_HOPPER))
            return state.setValue(BlockStateProperties.FACING_HOPPER, rotation.rotate(state.getValue(BlockStateProperties.FACING_HOPPER)));
        return state;
    }

    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        boolean requiresCorrectToolForDrops;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        boolean air;
        boolean replaceable;
        boolean liquid;

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor c) { mapColor = c; return this; }
        /**
         * A negative resistance is stored as given, where the game clamps it to zero.
         */
        public Properties strength(float destroy, float resistance) { destroyTime = destroy; explosionResistance = resistance; return this; }
        public Properties strength(float both) { return strength(both, both); }
        public Properties sound(SoundType s) { soundType = s; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
        public Properties air() { air = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        /** Stand-in: the block holds water (the game's LiquidBlock). */
        public Properties liquid() { liquid = true; return this; }

        public float destroyTime() { return destroyTime; }
        public float explosionResistance() { return explosionResistance; }
    }
}
