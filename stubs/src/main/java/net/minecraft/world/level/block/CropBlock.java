// Stand-in for Minecraft 1.21.1 (not the real game): a crop with an age from 0 to its maximum.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * No growth or random ticks here, unlike the game's crop, which ages over time.
 */
public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) {
        super(properties);
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(getAgeProperty());
    }

    protected IntegerProperty getAgeProperty() { return AGE; }

    public int getMaxAge() { return 7; }

    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(getAgeProperty(), age); }
}
