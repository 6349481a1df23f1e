// Stand-in for Minecraft 1.21.1 (not the real game): a chest (single only), with its block entity.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class ChestBlock extends Block implements EntityBlock {
    public ChestBlock(Properties properties) {
        super(properties, List.of(BlockStateProperties.HORIZONTAL_FACING));
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
