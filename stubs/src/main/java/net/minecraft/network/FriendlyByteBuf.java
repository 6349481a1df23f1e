// Stand-in for Minecraft 1.21.1 (not the real game): the game's packet buffer, a plain wrapper around a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends io.netty.buffer.DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
