package nl.fenbera.tsarbunker.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** Client-only bridge that opens the spawner screen. */
public final class BunkerClientHooks {
    /**
     * Minecraft.getInstance() is client-side, so call this only from client code.
     */
    public static void open(BlockPos pos) { Minecraft.getInstance().setScreen(new BunkerSpawnerScreen(pos)); }

    private BunkerClientHooks() {}
}
