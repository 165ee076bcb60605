// Stand-in for Minecraft 1.20.1's CommandSourceStack: who runs a command, where, with what permission, and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Copies itself on every with call, even when the value is unchanged, where Minecraft returns the
 * same stack; it has no silent flag and ignores the admin argument of m_288197_, so success
 * messages only ever reach the source.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    /**
     * Constant English text, where Minecraft's message is a translatable key.
     */
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 position;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    @Nullable private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this.source = source;
        this.position = position;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public CommandSourceStack withSource(CommandSource source) {
        return new CommandSourceStack(source, position, rotation, level, permissionLevel, textName, displayName, server, entity);
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(source, position, rotation, level, permissionLevel, textName, displayName, server, entity);
    }

    public CommandSourceStack withPermission(int permissionLevel) {
        return new CommandSourceStack(source, position, rotation, level, permissionLevel, textName, displayName, server, entity);
    }

    public Vec3 m_81371_() { return position; } // getPosition

    public Vec2 getRotation() { return rotation; }

    public ServerLevel m_81372_() { return level; } // getLevel

    @Nullable
    public Entity m_81373_() { return entity; } // getEntity

    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    public MinecraftServer m_81377_() { return server; } // getServer

    public String getTextName() { return textName; }

    public Component getDisplayName() { return displayName; }

    public int getPermissionLevel() { return permissionLevel; }

    public boolean m_6761_(int level) { // hasPermission
        return permissionLevel >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean informAdmins) { // sendSuccess
        if (source.m_6999_()) source.m_213846_(message.get());
    }

    public void m_81352_(Component message) { // sendFailure
        if (source.m_7028_()) source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
