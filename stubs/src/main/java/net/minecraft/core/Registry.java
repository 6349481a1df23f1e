// Stand-in for Minecraft 1.21.1 (not the real game): a registry mapping ids to values and back.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The id of a registered value; a defaulted registry answers its default id for others, else null. */
    ResourceLocation getKey(T value);

    /** The value under an id; a defaulted registry answers its default value for unknown ids, else null. */
    T get(ResourceLocation id);

    Optional<T> getOptional(ResourceLocation id);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, ResourceLocation.parse(id), value);
    }
}
