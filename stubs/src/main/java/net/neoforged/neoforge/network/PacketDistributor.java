// Stand-in for NeoForge 21.1 (not the real loader): sends a payload from the client to the server, through its codec.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Stand-in for the connection: the player on the server end. */
    public static Supplier<ServerPlayer> serverPlayer = () -> null;

    /** Encodes each payload, decodes it on the server end and runs its handler; a payload that fails to encode or decode is dropped. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(payload);
        for (CustomPacketPayload p : payloads) send(p);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(CustomPacketPayload payload) {
        PayloadRegistrar.Registration reg = PayloadRegistrar.TO_SERVER.get(payload.type());
        if (reg == null) throw new IllegalStateException("Unknown payload " + payload.type().id());
        CustomPacketPayload received;
        try {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
            reg.codec().encode(buf, payload);
            received = (CustomPacketPayload) reg.codec().decode(buf);
        } catch (RuntimeException e) {
            System.out.println("[network] payload " + payload.type().id() + " dropped: " + e.getMessage());
            return;
        }
        ServerPlayer player = serverPlayer.get();
        reg.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return player; }
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }

    private PacketDistributor() {}
}
