// Stand-in for Minecraft 1.21.1 (not the real game): the registry implementation, in insertion order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    /** defaultKey null for a registry without a default. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey == null ? null : ResourceLocation.parse(defaultKey);
    }

    public void register(ResourceLocation id, T value) {
        // This stub refuses only duplicate ids, so a second id for the same value takes over
        // getKey, while the game also refuses a repeated value and any registration after
        // freezing.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public ResourceLocation getKey(T value) { return byValue.getOrDefault(value, defaultKey); }
    @Override public T get(ResourceLocation id) {
        T v = id == null ? null : byId.get(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }
    @Override public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(id == null ? null : byId.get(id)); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
