// Stand-in for Minecraft 1.21.1 (not the real game): a container that rolls a loot table when first opened (not rolled here).
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public interface RandomizableContainer extends Container {
    ResourceKey<LootTable> getLootTable();

    void setLootTable(ResourceKey<LootTable> key);

    long getLootTableSeed();

    void setLootTableSeed(long seed);

    default void setLootTable(ResourceKey<LootTable> key, long seed) {
        setLootTable(key);
        setLootTableSeed(seed);
    }
}
