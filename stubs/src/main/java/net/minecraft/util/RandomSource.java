// Stand-in for Minecraft 1.21.1 (not the real game): the game's random source, over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long nextLong();

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public long nextLong() { return r.nextLong(); }
        };
    }
}
