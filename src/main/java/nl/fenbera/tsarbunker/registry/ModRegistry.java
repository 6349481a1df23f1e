/*
 * Registers, under the "tsarbunker" namespace, the bunker spawner block, its block item, its block
 * entity type and one creative tab, using four deferred registers. Each entry is a supplier, so
 * the item, block entity type and tab call get() on the block or item holder only when their own
 * registry runs, after the block already exists. register(bus) must be called with the mod event
 * bus to attach the four registers, or no entry is ever created.
 */
package nl.fenbera.tsarbunker.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlock;
import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;

public final class ModRegistry {

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("tsarbunker");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("tsarbunker");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "tsarbunker");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "tsarbunker");

    /**
     * Hardness 5 with blast resistance 1200, a fixed light level of 3 whatever the block state,
     * and no drop unless mined with a tool the block accepts.
     */
    public static final DeferredBlock<BunkerSpawnerBlock> BUNKER_SPAWNER = BLOCKS.register(
            "bunker_spawner",
            () -> new BunkerSpawnerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(5.0f, 1200.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops()
                    .lightLevel(s -> 3)));

    /**
     * Shares the "bunker_spawner" name with the block, so block and item have the same id.
     */
    public static final DeferredItem<BlockItem> BUNKER_SPAWNER_ITEM = ITEMS.register(
            "bunker_spawner",
            () -> new BlockItem(BUNKER_SPAWNER.get(),
                    new Item.Properties().rarity(Rarity.UNCOMMON)));

    /**
     * The block entity type is valid only on the bunker spawner block, and build(null) gives it no
     * data fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BunkerSpawnerBlockEntity>> BUNKER_SPAWNER_BE =
            BLOCK_ENTITIES.register("bunker_spawner", () -> BlockEntityType.Builder
                    .of(BunkerSpawnerBlockEntity::new, BUNKER_SPAWNER.get()).build(null));

    /**
     * The icon is a supplier, so the item is looked up only when the tab draws it, and the tab
     * lists only the spawner item.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register(
            "tsarbunker",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.tsarbunker"))
                    .icon(() -> new ItemStack(BUNKER_SPAWNER_ITEM.get()))
                    .displayItems((params, out) -> out.accept(BUNKER_SPAWNER_ITEM.get()))
                    .build());

    /**
     * Each register must be attached once. Without this call the holders stay unbound and their
     * get() fails.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        TABS.register(bus);
    }

    /**
     * Holds only static registry state, so it cannot be instantiated.
     */
    private ModRegistry() {
    }
}
