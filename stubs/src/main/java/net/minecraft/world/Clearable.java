// Stand-in for Minecraft 1.21.1 (not the real game): something whose contents can be cleared.
package net.minecraft.world;

public interface Clearable {
    void clearContent();

    /** Clears the object when it is Clearable; anything else (null included) is left alone. */
    static void tryClear(Object o) {
        if (o instanceof Clearable c) c.clearContent();
    }
}
