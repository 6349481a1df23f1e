// Stand-in for NeoForge 21.1's mod loader (not the real loader): a config layout that takes the values read from its file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    /** Takes the file's values (an empty config for a missing file). */
    void acceptConfig(UnmodifiableConfig data);
}
