// Stand-in for Minecraft 1.21.1 (not the real game): registers the vanilla blocks, items and block entity types before mods load.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Bootstrap {
    public static void bootStrap() {
        Blocks.bootstrap();
        Items.bootstrap();
        BlockEntityType.CHEST.getClass();
    }

    private Bootstrap() {}
}
