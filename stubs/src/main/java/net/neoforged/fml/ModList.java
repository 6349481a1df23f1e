// Stand-in for NeoForge 21.1's mod loader (not the real loader): the ids of the loaded mods.
package net.neoforged.fml;

import java.util.List;

public final class ModList {
    private static ModList instance;
    private final List<String> ids;

    private ModList(List<String> ids) {
        this.ids = List.copyOf(ids);
    }

    /** Null until the loader has read the mods. */
    public static ModList get() { return instance; }

    /** Stand-in for the loader's discovery: records every mod id before any mod is constructed. */
    public static void setLoaded(List<String> ids) { instance = new ModList(ids); }

    public boolean isLoaded(String modId) { return ids.contains(modId); }
}
