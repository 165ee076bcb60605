// Stand-in for Forge's FakePlayer: a server player without a connection, for code that needs a player.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.m_7654_(), level, profile);
    }

    @Override
    public void m_213846_(Component message) { // sendSystemMessage
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
    }

    @Override
    public boolean m_6673_(DamageSource source) { return true; } // isInvulnerableTo

    @Override
    public void m_8119_() { // tick
    }
}
