// Stand-in for Minecraft 1.20.1's GameTestHelper: what a gametest uses to read and change its area (positions relative to the template origin) and to schedule its checks.
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final GameTestInfo info;

    public GameTestHelper(GameTestInfo info) { this.info = info; }

    public ServerLevel m_177100_() { // getLevel
        return info.getLevel();
    }

    public BlockPos m_177449_(BlockPos rel) { // absolutePos
        return info.getOrigin().m_7918_(rel.m_123341_(), rel.m_123342_(), rel.m_123343_());
    }

    public BlockPos m_177452_(BlockPos abs) { // relativePos
        BlockPos o = info.getOrigin();
        return new BlockPos(abs.m_123341_() - o.m_123341_(), abs.m_123342_() - o.m_123342_(), abs.m_123343_() - o.m_123343_());
    }

    public BlockState m_177232_(BlockPos rel) { // getBlockState
        return m_177100_().m_8055_(m_177449_(rel));
    }

    public void m_177252_(BlockPos rel, BlockState state) { // setBlock
        m_177100_().m_7731_(m_177449_(rel), state, 3);
    }

    public void m_177245_(BlockPos rel, Block block) { // setBlock
        m_177252_(rel, block.m_49966_());
    }

    public void m_177434_(BlockPos rel) { // destroyBlock
        m_177100_().m_46961_(m_177449_(rel), false);
    }

    // Spawns at the bottom centre of the block.
    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos rel) { // spawn
        E e = type.m_20615_(m_177100_());
        if (e == null) throw new GameTestAssertException("Could not create an entity of type " + type);
        BlockPos abs = m_177449_(rel);
        e.m_7678_(abs.m_123341_() + 0.5, abs.m_123342_(), abs.m_123343_() + 0.5, 0.0F, 0.0F);
        m_177100_().m_7967_(e);
        return e;
    }

    public <E extends Mob> E m_177329_(EntityType<E> type, BlockPos rel) { // spawnWithNoFreeWill
        E mob = m_177176_(type, rel);
        mob.m_21557_(true);
        return mob;
    }

    // A creative player that is not in the level.
    public Player m_177368_() { // makeMockPlayer
        return mockPlayer("test-mock-player");
    }

    // A creative player added to the test's level, removed when the test ends.
    public ServerPlayer m_246554_() { // makeMockServerPlayerInLevel
        ServerPlayer player = mockPlayer("test-mock-server-player");
        BlockPos o = info.getOrigin();
        player.m_7678_(o.m_123341_() + info.getSize().m_123341_() / 2 + 0.5, o.m_123342_() + info.getSize().m_123342_(),
                o.m_123343_() + info.getSize().m_123343_() / 2 + 0.5, 0.0F, 0.0F);
        m_177100_().m_8834_(player);
        info.mockPlayers.add(player);
        return player;
    }

    private ServerPlayer mockPlayer(String name) {
        ServerLevel level = m_177100_();
        ServerPlayer player = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), name)) {
            @Override
            public boolean m_5833_() { return false; } // isSpectator

            @Override
            public boolean m_7500_() { return true; } // isCreative
        };
        new ServerGamePacketListenerImpl(level.m_7654_(), new Connection(PacketFlow.SERVERBOUND), player);
        return player;
    }

    public void m_177127_(long delay, Runnable task) { // runAfterDelay
        info.runAtTickTime(info.getTick() + delay, task);
    }

    public void m_177306_(long tick, Runnable task) { // runAtTickTime
        info.runAtTickTime(tick, task);
    }

    // Runs every tick until the test ends; a throw fails the test.
    public void m_177423_(Runnable task) { // onEachTick
        info.onEachTick(task);
    }

    // Checks every tick; the test succeeds the first time the check passes.
    public void m_177361_(Runnable condition) { // succeedWhen
        info.succeedWhen(condition);
    }

    public void m_177412_() { // succeed
        info.succeed();
    }

    public void m_177284_(String message) { // fail
        throw new GameTestAssertException(message);
    }

    public void m_246336_(boolean condition, String message) { // assertTrue
        if (!condition) throw new GameTestAssertException(message);
    }
}
