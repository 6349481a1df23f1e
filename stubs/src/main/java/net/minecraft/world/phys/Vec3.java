// Stand-in for Minecraft 1.21.1 (not the real game): a double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

/**
 * Only a few of Minecraft's Vec3 methods exist here; add, scale and others are absent.
 */
public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atCenterOf(Vec3i v) {
        return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5);
    }

    public double distanceToSqr(Vec3 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
