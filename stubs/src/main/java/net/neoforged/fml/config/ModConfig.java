// Stand-in for NeoForge 21.1's mod loader (not the real loader): config kinds.
package net.neoforged.fml.config;

import java.util.Locale;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
