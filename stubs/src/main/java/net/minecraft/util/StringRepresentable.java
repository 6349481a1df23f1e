// Stand-in for Minecraft 1.21.1 (not the real game): a value with a name used in block state strings.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
