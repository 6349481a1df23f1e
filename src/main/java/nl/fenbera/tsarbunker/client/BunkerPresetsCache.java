/*
 * Plans each preset's layout once per preset id and reuses it after that; entries are never
 * removed.
 */
package nl.fenbera.tsarbunker.client;

import java.util.HashMap;
import java.util.Map;

import nl.fenbera.tsarbunker.build.BunkerLayout;
import nl.fenbera.tsarbunker.build.BunkerPreset;
import nl.fenbera.tsarbunker.build.LayoutPlanner;

/** Memoised preset layouts keyed by preset id, used for client-side previews. */
final class BunkerPresetsCache {
    private static final Map<String, BunkerLayout> CACHE = new HashMap<>();

    static BunkerLayout layout(BunkerPreset p) {
        // Presets that share an id all get whichever layout was planned first.
        return CACHE.computeIfAbsent(p.id(), id -> LayoutPlanner.plan(p.settings(), p));
    }

    private BunkerPresetsCache() {}
}
