// Stand-in for Minecraft 1.21.1 (not the real game): the six directions with their data values.
package net.minecraft.core;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    private final int dx, dy, dz;
    private final Axis axis;

    Direction(int dx, int dy, int dz, Axis axis) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.axis = axis;
    }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public Axis getAxis() { return axis; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** Turned 90 degrees clockwise seen from above; throws for UP and DOWN. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public int get3DDataValue() { return ordinal(); }

    public static Direction from3DDataValue(int v) {
        return values()[Math.abs(v % 6)];
    }

    /** The horizontal direction a yaw (degrees, 0 = south) looks in. */
    public static Direction fromYRot(double yRot) {
        Direction[] byYaw = {SOUTH, WEST, NORTH, EAST};
        return byYaw[Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)];
    }

    public float toYRot() {
        // In this stub UP and DOWN give 0, while the game multiplies their 2D value of -1, masked
        // to 3, by 90 and gives 270.
        return switch (this) { case SOUTH -> 0; case WEST -> 90; case NORTH -> 180; case EAST -> 270; default -> 0; };
    }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }
    }
}
