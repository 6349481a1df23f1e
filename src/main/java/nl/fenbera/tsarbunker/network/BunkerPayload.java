/*
 * Carries every spawner-screen action from client to server in one shape: the spawner position, an
 * action number, two integer arguments and a short text. BunkerNetwork decodes it with
 * STREAM_CODEC and checks it before passing it on.
 */
package nl.fenbera.tsarbunker.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * One message for all of the spawner screen's actions.
 */
public record BunkerPayload(BlockPos spawner, int action, int a, int b, String text)
        implements CustomPacketPayload {

    /**
     * Caps the text both in the codec and in BunkerNetwork's handler check.
     */
    public static final int MAX_TEXT = 32;

    public static final Type<BunkerPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tsarbunker", "menu"));

    /**
     * The order of the pairs fixes the wire order; action is a variable-length int, so small
     * action numbers take one byte, while a and b are fixed four-byte ints.
     */
    public static final StreamCodec<ByteBuf, BunkerPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, BunkerPayload::spawner,
            ByteBufCodecs.VAR_INT, BunkerPayload::action,
            ByteBufCodecs.INT, BunkerPayload::a,
            ByteBufCodecs.INT, BunkerPayload::b,
            ByteBufCodecs.stringUtf8(MAX_TEXT), BunkerPayload::text,
            BunkerPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
