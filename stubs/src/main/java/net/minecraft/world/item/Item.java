// Stand-in for Minecraft 1.21.1 (not the real game): an item type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final Rarity rarity;

    /**
     * Keeps only stack size and rarity; the game's item keeps all its properties as data
     * components.
     */
    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    /** The item placed as this block, or air. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }
    @Override public Item asItem() { return this; }
    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).toString(); }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;

        public Properties stacksTo(int n) { maxStackSize = n; return this; }
        public Properties rarity(Rarity r) { rarity = r; return this; }
    }
}
