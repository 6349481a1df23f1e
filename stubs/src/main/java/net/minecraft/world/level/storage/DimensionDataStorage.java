// Stand-in for Minecraft 1.21.1 (not the real game): a level's saved data by name, loaded from its saved tags on first use.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved;
    private final HolderLookup.Provider registries;

    /** saved: the tags written by the last save, by name (empty for a new world). */
    public DimensionDataStorage(Map<String, CompoundTag> saved, HolderLookup.Provider registries) {
        this.saved = new HashMap<>(saved);
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            CompoundTag tag = saved.get(name);
            d = tag != null ? factory.deserializer().apply(tag.getCompound("data"), registries) : factory.constructor().get();
            cache.put(name, d);
        }
        return (T) d;
    }

    /** Every saved data as it would be written to disk: {"data": ...} by name. */
    public Map<String, CompoundTag> save() {
        Map<String, CompoundTag> out = new HashMap<>(saved);
        cache.forEach((name, d) -> {
            CompoundTag file = new CompoundTag();
            file.put("data", d.save(new CompoundTag(), registries));
            out.put(name, file);
            d.setDirty(false);
        });
        return out;
    }
}
