// Stand-in for Minecraft 1.21.1 (not the real game): the data-fixer type of a saved file (no fixing here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
