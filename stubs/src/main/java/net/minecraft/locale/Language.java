// Stand-in for Minecraft 1.21.1 (not the real game): English translations read from each loaded mod's assets/<modid>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** The translation of a key; a missing key shows the key itself. */
    public String getOrDefault(String key) { return table.getOrDefault(key, key); }

    public boolean has(String key) { return table.containsKey(key); }

    /** Stand-in for the game's resource loading: reads one mod's English lang file, if it has one. */
    public void load(String modId) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            o.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
