/*
 * Keeps a warding stone's ACTIVE state in line with nearby disasters. On server load it adds its
 * position to WardRegistry and takes its radius from config. Once a second, at a tick offset set
 * by its position, the server tick picks up config changes to the radius, tests every active
 * disaster for a threat and writes ACTIVE on a change. When the stone turns active, players inside
 * the radius get the "warded" trigger, and while it is threatened it hums. The radius reaches the
 * client through the update tag, where clientTick uses it to scatter rune sparks over the bubble
 * while the state is ACTIVE.
 */
package com.norvino.sigilsofruin.blockentity;

import com.norvino.sigilsofruin.block.utility.WardingStoneBlock;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.WardRegistry;
import com.norvino.sigilsofruin.registry.ModBlockEntities;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Registers the stone in {@link WardRegistry} and, every second, glows if any
 * disaster is close enough to threaten its bubble.
 * <p>
 * When the stone becomes active, players inside its radius get the "warded"
 * criterion.
 */
public class WardBlockEntity extends BlockEntity {
    /**
     * Defaults to 16 until server load or a tick reads the config; it is saved and sent to the
     * client so the particle sphere matches.
     */
    private int radius = 16;

    public WardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WARD.get(), pos, state);
    }

    public int radius() {
        return radius;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ instanceof ServerLevel server) {
            WardRegistry.get(server).add(f_58858_);
            radius = SorConfig.COMMON.wardRadius.get();
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WardBlockEntity be) {
        // Activity checks once a second per ward, phase-offset by position.
        if (level.m_46467_() % 20 != Math.floorMod(pos.hashCode(), 20)) return;
        ServerLevel server = (ServerLevel) level;
        int r = SorConfig.COMMON.wardRadius.get();
        if (r != be.radius) {
            be.radius = r;
            be.m_6596_();
            // Pushes the new radius to clients, whose particles read it.
            level.m_7260_(pos, state, state, 2);
        }
        Vec3 c = Vec3.m_82512_(pos);
        boolean threatened = false;
        for (Disaster d : DisasterManager.get(server).active()) {
            // Threat reach from the origin is the disaster radius plus the ward radius plus 24,
            // e.g. 20 + 16 + 24 = 60; from the effect position it uses half the disaster radius,
            // 10 + 16 + 24 = 50. Unlike the siren, disasters in the END phase are not skipped
            // here.
            double reach = d.radius() + r + 24.0f;
            if (Vec3.m_82512_(d.origin()).m_82554_(c) < reach
                    || d.fxPos().m_82554_(c) < d.radius() * 0.5 + r + 24.0) {
                threatened = true;
                break;
            }
        }
        // Acts only on a transition, so the criterion fires once per activation rather than every
        // second.
        if (threatened != state.m_61143_(WardingStoneBlock.ACTIVE)) {
            level.m_7731_(pos, state.m_61124_(WardingStoneBlock.ACTIVE, threatened), 3);
            if (threatened) {
                // Uses a strict distance from the block centre, so a player exactly at r is left
                // out.
                for (ServerPlayer player : server.m_8795_(player -> player.m_20182_().m_82554_(c) < r)) {
                    ModCriteria.DISASTER.trigger(player, "warded", null);
                }
            }
        }
        // Hum for one second out of every three while threatened.
        if (threatened && level.m_46467_() % 60 < 20) {
            level.m_5594_(null, pos, ModSounds.WARD_HUM.get(), SoundSource.BLOCKS, 1.2f, 1f);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, WardBlockEntity be) {
        if (!state.m_61143_(WardingStoneBlock.ACTIVE)) return;
        // Shed rune motes over the upper half of the bubble's surface.
        int r = be.radius;
        // More motes for bigger bubbles, e.g. r 16 gives 7 per tick.
        int n = 3 + r / 4;
        for (int i = 0; i < n; i++) {
            double u = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // acos of a uniform [0,1) value makes cos(v) uniform in (0,1], which spreads points
            // evenly over the surface and keeps y non-negative, on the upper half.
            double v = Math.acos(level.f_46441_.m_188500_());
            double x = Math.sin(v) * Math.cos(u) * r;
            double y = Math.cos(v) * r;
            double z = Math.sin(v) * Math.sin(u) * r;
            // Each mote drifts slowly upward at 0.01 per tick.
            level.m_7106_(ModParticles.RUNE_SPARK.get(),
                    pos.m_123341_() + 0.5 + x, pos.m_123342_() + 0.5 + y, pos.m_123343_() + 0.5 + z,
                    0, 0.01, 0);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Radius", radius);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without the key keeps the default of 16.
        radius = tag.m_128441_("Radius") ? tag.m_128451_("Radius") : 16;
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries only the radius, the one value the client needs for its
        // particles.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Radius", radius);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
