// Stand-in for Minecraft 1.21.1 (not the real game): beetroots, a crop with ages 0 to 3.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BeetrootBlock extends CropBlock {
    public BeetrootBlock(Properties properties) {
        super(properties);
    }

    @Override protected IntegerProperty getAgeProperty() { return BlockStateProperties.AGE_3; }

    @Override public int getMaxAge() { return 3; }
}
