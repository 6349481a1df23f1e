/*
 * Acts as the mod's entry point. It registers content and the per-world server config, then adds
 * the network payload listener on the mod bus. Tick, server-stop and command listeners go on the
 * game event bus. It initialises optional compatibility last.
 */
package nl.fenbera.tsarbunker;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import nl.fenbera.tsarbunker.build.BuildManager;
import nl.fenbera.tsarbunker.command.BunkerCommand;
import nl.fenbera.tsarbunker.compat.TsarCompat;
import nl.fenbera.tsarbunker.network.BunkerNetwork;
import nl.fenbera.tsarbunker.registry.ModRegistry;

import org.slf4j.Logger;

@Mod(TsarBunker.MODID)
public class TsarBunker {

    public static final String MODID = "tsarbunker";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TsarBunker(IEventBus modBus, ModContainer container) {
        ModRegistry.register(modBus);
        // A SERVER config is loaded per world, so the Config values are only available once a
        // server is running.
        container.registerConfig(ModConfig.Type.SERVER, Config.SPEC);

        modBus.addListener(BunkerNetwork::register);

        NeoForge.EVENT_BUS.addListener(BuildManager::onServerTick);
        NeoForge.EVENT_BUS.addListener(BuildManager::onServerStopping);
        NeoForge.EVENT_BUS.addListener(BunkerCommand::register);

        TsarCompat.init();
    }
}
