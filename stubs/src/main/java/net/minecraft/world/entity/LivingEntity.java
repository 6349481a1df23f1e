// Stand-in for Minecraft 1.21.1 (not the real game): an entity that lives (players here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }
}
