// Stand-in for NeoForge 21.1 (not the real loader): what a payload handler knows of its connection.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Runs the task on the main thread of the receiving side. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
