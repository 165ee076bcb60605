// Stand-in for Minecraft 1.20.1's AbstractClientPlayer: a player as the client knows it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_; // clientLevel

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Starts at the origin with yaw 0; Minecraft uses the level's shared spawn position and
        // angle.
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
        this.f_108545_ = level;
    }
}
