// Stand-in for Minecraft 1.21.1 (not the real game): a packet for a listener type.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
