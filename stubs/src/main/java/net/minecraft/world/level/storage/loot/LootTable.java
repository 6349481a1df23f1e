// Stand-in for Minecraft 1.21.1 (not the real game): a loot table; only its registry key is used, the game rolls the loot.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
