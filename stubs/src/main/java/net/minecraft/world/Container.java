// Stand-in for Minecraft 1.21.1 (not the real game): an inventory of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container extends Clearable {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);
}
