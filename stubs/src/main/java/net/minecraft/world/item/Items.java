// Stand-in for Minecraft 1.21.1 (not the real game): the vanilla items the mod names (item frame contents).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
    public static final Item CLOCK = register("clock", new Item(new Item.Properties()));
    public static final Item MAP = register("map", new Item(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item CROSSBOW = register("crossbow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().stacksTo(1)));

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, "minecraft:" + id, item);
    }

    /** Loads the class, so every item above is registered. */
    public static void bootstrap() {
    }

    private Items() {}
}
