/*
 * Registers the server-bound handler for BunkerPayload under protocol version "1". Each message is
 * queued to the server thread, then dropped unless the sender is a server player within reach of a
 * loaded spawner position holding a BunkerSpawnerBlockEntity and the text fits MAX_TEXT. Messages
 * that pass go to that block entity's handle method.
 */
package nl.fenbera.tsarbunker.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import nl.fenbera.tsarbunker.block.BunkerSpawnerBlockEntity;

public final class BunkerNetwork {

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");

        // enqueueWork moves the handler off the network thread so the level and block entity are
        // only touched on the server thread.
        registrar.playToServer(BunkerPayload.TYPE, BunkerPayload.STREAM_CODEC, (BunkerPayload payload, IPayloadContext ctx) -> ctx.enqueueWork(() -> {
            Player entity = ctx.player();

            if (!(entity instanceof ServerPlayer player)) {
                return;
            }

            // A modified client can send any position, so check reach.
            // Squared distance avoids a square root: 8 blocks from the spawner's centre.
            if (player.distanceToSqr(Vec3.atCenterOf(payload.spawner()))
                    > BunkerSpawnerBlockEntity.REACH * BunkerSpawnerBlockEntity.REACH) {
                return;
            }

            // Checked before getBlockEntity so an unloaded position is never looked up.
            if (!player.level().isLoaded(payload.spawner())) {
                return;
            }

            BlockEntity blockEntity = player.level().getBlockEntity(payload.spawner());

            if (blockEntity instanceof BunkerSpawnerBlockEntity be) {
                // A missing text is treated as empty, so handle never receives null.
                String text = payload.text() == null ? "" : payload.text();

                if (text.length() > BunkerPayload.MAX_TEXT) {
                    return;
                }

                be.handle(player, payload.action(), payload.a(), payload.b(), text);
            }
        }));
    }

    private BunkerNetwork() {
    }
}
