// Stand-in for Minecraft 1.21.1 (not the real game): registry access passed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
