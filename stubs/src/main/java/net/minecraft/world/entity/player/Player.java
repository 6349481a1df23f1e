// Stand-in for Minecraft 1.21.1 (not the real game): a player with a game mode and a permission level; messages are printed.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private boolean creative;
    private int permissionLevel;

    protected Player(Level level) {
        super(level);
    }

    public boolean isCreative() { return creative; }
    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /** Stand-in for the game mode and op commands. */
    public void setCreative(boolean creative) { this.creative = creative; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public int getPermissionLevel() { return permissionLevel; }

    /** Shown on the action bar, or in chat; printed here. */
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
