// Stand-in for Minecraft 1.21.1 (not the real game): something in the world with a position and a yaw.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private final UUID uuid = UUID.randomUUID();
    private boolean removed;
    public int tickCount;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public UUID getUUID() { return uuid; }
    public boolean isRemoved() { return removed; }
    /**
     * Only sets the flag here; the game also takes the entity out of its level, while here it
     * stays in the level's entity list.
     */
    public void discard() { removed = true; }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(new Vec3(x, y, z)); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }

    public boolean hasPermissions(int level) { return false; }
}
