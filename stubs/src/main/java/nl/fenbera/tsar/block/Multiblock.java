// Stand-in for the Tsar mod (not the real mod): a facing block that takes up a column of positions.
package nl.fenbera.tsar.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class Multiblock extends Block {

    private final int height;

    public Multiblock(Properties properties, int height) {
        super(properties, List.of(BlockStateProperties.HORIZONTAL_FACING));
        this.height = height;
    }

    /** The column of height positions from origin up. */
    public List<BlockPos> footprint(BlockPos origin, BlockState state) {
        List<BlockPos> out = new ArrayList<>(height);
        for (int i = 0; i < height; i++) {
            out.add(origin.above(i));
        }
        return out;
    }

    public boolean isMultiblock() {
        return true;
    }
}
