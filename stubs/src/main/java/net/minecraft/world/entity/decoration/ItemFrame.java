// Stand-in for Minecraft 1.21.1 (not the real game): an item frame hung in a block space, facing away from its wall.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private final Direction facing;
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(Level level, BlockPos pos, Direction facing) {
        super(level);
        this.facing = facing;
        setPos(pos.getX() + 0.5 - facing.getStepX() * 0.46875, pos.getY() + 0.5, pos.getZ() + 0.5 - facing.getStepZ() * 0.46875);
    }

    @Override public Direction getDirection() { return facing; }
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack, boolean update) { item = stack.copy(); }
}
