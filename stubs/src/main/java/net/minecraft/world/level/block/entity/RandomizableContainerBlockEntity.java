// Stand-in for Minecraft 1.21.1 (not the real game): a 27-slot container block entity that keeps a loot table key and seed (the game rolls it when opened).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements RandomizableContainer {
    private final ItemStack[] items = new ItemStack[27];
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public ResourceKey<LootTable> getLootTable() { return lootTable; }
    @Override public void setLootTable(ResourceKey<LootTable> key) { lootTable = key; }
    @Override public long getLootTableSeed() { return lootTableSeed; }
    @Override public void setLootTableSeed(long seed) { lootTableSeed = seed; }

    @Override public int getContainerSize() { return items.length; }
    @Override public boolean isEmpty() { return Arrays.stream(items).allMatch(ItemStack::isEmpty); }
    /**
     * Slots are read and written here without first rolling a pending loot table into them, unlike
     * the game.
     */
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; setChanged(); }

    @Override public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
        lootTable = null;
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only each stack's id and count are kept, whereas the game also saves the stack's
        // components and skips the items while a loot table is set.
        if (lootTable != null) {
            tag.putString("LootTable", lootTable.location().toString());
            if (lootTableSeed != 0) tag.putLong("LootTableSeed", lootTableSeed);
        }
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) continue;
            CompoundTag t = new CompoundTag();
            t.putInt("Slot", i);
            t.putString("id", BuiltInRegistries.ITEM.getKey(items[i].getItem()).toString());
            t.putInt("count", items[i].getCount());
            list.add(t);
        }
        tag.put("Items", list);
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Items load here even when a loot table is present, which the game's chest skips.
        lootTable = tag.contains("LootTable")
                ? ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(tag.getString("LootTable"))) : null;
        lootTableSeed = tag.getLong("LootTableSeed");
        Arrays.fill(items, ItemStack.EMPTY);
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            items[t.getInt("Slot")] = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(t.getString("id"))), t.getInt("count"));
        }
    }
}
