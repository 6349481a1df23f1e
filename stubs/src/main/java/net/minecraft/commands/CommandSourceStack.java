// Stand-in for Minecraft 1.21.1 (not the real game): who runs a command, where, and with what permission; feedback is printed.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final Entity entity;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, ServerLevel level, Vec3 position, int permissionLevel) {
        this.entity = entity;
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public Vec3 getPosition() { return position; }
    public Entity getEntity() { return entity; }
    public ServerLevel getLevel() { return level; }
    /** The player running the command, or null for another source. */
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("[failure] " + message.getString());
    }
}
