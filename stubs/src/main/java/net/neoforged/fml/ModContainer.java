// Stand-in for NeoForge 21.1's mod loader (not the real loader): one loaded mod, its event bus and its configs.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Map<ModConfig.Type, IConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() { return modId; }
    public IEventBus getEventBus() { return eventBus; }

    /** The file is config/<modid>-<type>.toml. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) { configs.put(type, spec); }

    public Map<ModConfig.Type, IConfigSpec> getConfigs() { return configs; }
}
