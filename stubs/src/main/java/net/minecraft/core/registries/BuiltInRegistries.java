// Stand-in for Minecraft 1.21.1 (not the real game): the game's built-in registries the mod uses.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, "minecraft:air");
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, "minecraft:air");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.CREATIVE_MODE_TAB, null);

    /** Every registry above by its key. */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(
            net.minecraft.resources.ResourceKey.createRegistryKey(net.minecraft.resources.ResourceLocation.withDefaultNamespace("root")), null);

    static {
        // In this stub REGISTRY holds only these four registries and none is ever frozen, while
        // the game's root holds every built-in registry, frozen after bootstrap.
        for (Registry<?> r : java.util.List.of(BLOCK, ITEM, BLOCK_ENTITY_TYPE, CREATIVE_MODE_TAB)) {
            Registry.register(REGISTRY, r.key().location(), r);
        }
    }

    private BuiltInRegistries() {}
}
