// Stand-in for Minecraft 1.21.1 (not the real game): the game's random source, over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long nextLong();
    int nextInt(int bound);
    boolean nextBoolean();
    double nextDouble();

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public long nextLong() { return r.nextLong(); }
            public int nextInt(int bound) { return r.nextInt(bound); }
            public boolean nextBoolean() { return r.nextBoolean(); }
            public double nextDouble() { return r.nextDouble(); }
        };
    }
}
