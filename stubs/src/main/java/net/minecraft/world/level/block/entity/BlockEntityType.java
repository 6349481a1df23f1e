// Stand-in for Minecraft 1.21.1 (not the real game): a kind of block entity, the blocks it may sit in and how it is made.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            "minecraft:chest", Builder.of(ChestBlockEntity::new, Blocks.CHEST).build(null));
    public static final BlockEntityType<BarrelBlockEntity> BARREL = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            "minecraft:barrel", Builder.of(BarrelBlockEntity::new, Blocks.BARREL).build(null));

    private final BlockEntitySupplier<? extends T> factory;

    private BlockEntityType(BlockEntitySupplier<? extends T> factory) {
        this.factory = factory;
    }

    public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;

        private Builder(BlockEntitySupplier<? extends T> factory) {
            this.factory = factory;
        }

        /** The valid blocks only matter to the game's checks, none of which run here. */
        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>(factory);
        }

        public BlockEntityType<T> build(com.mojang.datafixers.types.Type<?> dataType) {
            return new BlockEntityType<>(factory);
        }
    }
}
