// Stand-in for Minecraft 1.21.1 (not the real game): how rare an item is (its name colour).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
