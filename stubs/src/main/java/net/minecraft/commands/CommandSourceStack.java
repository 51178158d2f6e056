// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source; private final Vec3 worldPosition; private final ServerLevel level; private final int permissionLevel; private final Entity entity; private final boolean silent;
    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel, Entity entity, boolean silent) { this.source = source; this.worldPosition = worldPosition; this.level = level; this.permissionLevel = permissionLevel; this.entity = entity; this.silent = silent; }
    public Entity getEntity() { return entity; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    /**
     * allowLogging is ignored here, while Minecraft, when it is true, also tells other operators
     * and the server log.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { if (!silent) source.sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { if (!silent) source.sendSystemMessage(message); }
}
