// Stand-in for Minecraft 1.21.1 (not the real game): a count of one item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        // Null gives an empty stack here; the game's constructor fails on null.
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }
    @Override public String toString() { return getCount() + " " + getItem(); }
}
