// Stand-in for the Tsar mod (not the real mod): checks whether a multiblock's footprint is free to build on.
package nl.fenbera.tsar.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class StructurePartBlock {

    /**
     * False if any position is outside the build height or holds an unbreakable block, or, without
     * dig, holds a block that is neither air nor replaceable.
     */
    public static boolean canPlace(Level level, List<BlockPos> footprint, BlockPos origin, boolean dig) {
        for (BlockPos pos : footprint) {
            if (level.isOutsideBuildHeight(pos)) {
                return false;
            }
            BlockState here = level.getBlockState(pos);
            if (here.getDestroySpeed(level, pos) < 0) {
                return false;
            }
            if (!dig && !here.isAir() && !here.canBeReplaced()) {
                return false;
            }
        }
        return true;
    }

    private StructurePartBlock() {
    }
}
