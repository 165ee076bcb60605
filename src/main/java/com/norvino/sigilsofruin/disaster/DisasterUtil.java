package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Terrain queries and entity selection shared across disasters. */
public final class DisasterUtil {
    private DisasterUtil() {}

    /** Whether the chunk is loaded; disasters never pull unloaded chunks in. */
    public static boolean columnLoaded(Level level, int x, int z) {
        return level.m_7726_().m_5563_(x >> 4, z >> 4);
    }

    /** Loaded surface height, or {@link Integer#MIN_VALUE} for unloaded terrain. */
    public static int surfaceY(Level level, int x, int z, Heightmap.Types type) {
        return columnLoaded(level, x, z) ? level.m_6924_(type, x, z) : Integer.MIN_VALUE;
    }

    /**
     * The solid ground top of a loaded column (fluids, foliage and replaceable
     * blocks do not count), or {@link Integer#MIN_VALUE} for unloaded terrain.
     */
    public static int groundY(Level level, int x, int z) {
        final int surface = surfaceY(level, x, z, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
        if (surface == Integer.MIN_VALUE) return surface;
        final BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, surface - 1, z);
        final int min = level.m_141937_();
        while (p.m_123342_() > min) {
            final BlockState s = level.m_8055_(p);
            final boolean solid = s.m_60819_().m_76178_()
                && !s.m_204336_(BlockTags.f_13035_)
                && !s.m_204336_(BlockTags.f_13106_)
                && !s.m_247087_();
            if (solid) return p.m_123342_();
            p.m_122184_(0, -1, 0);
        }
        return p.m_123342_();
    }

    /**
     * The ground the column stands on near a reference height (an entity's
     * feet): scanning down from 12 above to 24 below it, the first ground
     * block with a non-ground block above it. Falls back to the plain column
     * ground when none is found.
     */
    public static int groundY(Level level, int x, int z, int refY) {
        if (!columnLoaded(level, x, z)) return Integer.MIN_VALUE;
        final BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(
            x, Math.min(level.m_151558_() - 1, refY + 12), z);
        final int bottom = Math.max(level.m_141937_(), refY - 24);
        boolean airAbove = false;
        while (p.m_123342_() >= bottom) {
            final BlockState s = level.m_8055_(p);
            final boolean solid = !s.m_60795_()
                && s.m_60819_().m_76178_()
                && !s.m_204336_(BlockTags.f_13035_)
                && !s.m_204336_(BlockTags.f_13106_)
                && !s.m_247087_();
            if (solid && airAbove) return p.m_123342_();
            airAbove = !solid;
            p.m_122184_(0, -1, 0);
        }
        return groundY(level, x, z);
    }

    /**
     * Whether nothing motion-blocking or sheltering lies within {@code height}
     * blocks above the position; unloaded blocks count as open.
     */
    public static boolean exposedToSky(Level level, BlockPos pos, int height) {
        final BlockPos.MutableBlockPos p = pos.m_122032_();
        for (int i = 1; i <= height; i++) {
            p.m_142448_(pos.m_123342_() + i);
            if (!level.m_46749_(p)) return true;
            final BlockState s = level.m_8055_(p);
            if (s.m_280555_() || s.m_204336_(ModTags.Blocks.SHELTER)) return false;
        }
        return true;
    }

    /**
     * Whether the entity stands under a shelter block within six blocks above
     * it. A shelter with an open state must be closed.
     */
    public static boolean inStormCellar(Entity entity) {
        final Level level = entity.m_9236_();
        final BlockPos base = entity.m_20183_();
        final BlockPos.MutableBlockPos p = base.m_122032_();
        for (int i = 1; i <= 6; i++) {
            p.m_142448_(base.m_123342_() + i);
            if (!level.m_46749_(p)) return false;
            final BlockState s = level.m_8055_(p);
            if (s.m_204336_(ModTags.Blocks.SHELTER)) {
                return !s.m_61138_(TrapDoorBlock.f_57514_) || !s.m_61143_(TrapDoorBlock.f_57514_);
            }
            // Solid blocks are only allowed in the first two blocks above.
            if (s.m_280555_() && i > 2) return false;
        }
        return false;
    }

    /** Blocks a disaster may reshape in place without asking. */
    public static boolean isReplaceableForBuilding(BlockState s) {
        return s.m_60795_()
            || s.m_247087_()
            || s.m_204336_(BlockTags.f_13035_)
            || s.m_204336_(BlockTags.f_13041_)
            || s.m_204336_(BlockTags.f_13104_)
            || s.m_204336_(BlockTags.f_278411_)
            || s.m_60713_(Blocks.f_50125_)
            || s.m_204336_(BlockTags.f_13106_)
            || s.m_60713_(Blocks.f_50128_)
            || s.m_60713_(Blocks.f_50130_)
            || s.m_204336_(BlockTags.f_13073_)
            || s.m_60713_(Blocks.f_50083_)
            || s.m_60819_().m_205070_(FluidTags.f_13131_);
    }

    /** Open space a fluid may occupy. */
    public static boolean isOpenForFluid(BlockState s) {
        return s.m_60795_()
            || (s.m_247087_() && s.m_60819_().m_76178_())
            || s.m_204336_(BlockTags.f_13041_)
            || s.m_204336_(BlockTags.f_13073_)
            || s.m_60713_(Blocks.f_50125_)
            || s.m_60713_(Blocks.f_50083_);
    }

    /** A uniformly random point inside the horizontal disc at the center's level. */
    public static Vec3 randomInCircle(RandomSource random, Vec3 center, double radius) {
        final double a = random.m_188500_() * Math.PI * 2.0;
        final double r = Math.sqrt(random.m_188500_()) * radius;
        return new Vec3(center.f_82479_ + Math.cos(a) * r, center.f_82480_, center.f_82481_ + Math.sin(a) * r);
    }

    /** A uniformly random horizontal position inside the disc. */
    public static BlockPos randomColumn(RandomSource random, BlockPos center, double radius) {
        final double a = random.m_188500_() * Math.PI * 2.0;
        final double r = Math.sqrt(random.m_188500_()) * radius;
        return new BlockPos(
            Mth.m_14107_(center.m_123341_() + 0.5 + Math.cos(a) * r),
            center.m_123342_(),
            Mth.m_14107_(center.m_123343_() + 0.5 + Math.sin(a) * r));
    }

    /**
     * Whether disasters harm/throw this entity: players unless creative or
     * spectating, other entities while alive and not hanging.
     */
    public static boolean affectable(Entity entity) {
        if (entity instanceof Player player) return !player.m_7500_() && !player.m_5833_();
        return entity.m_6084_() && !(entity instanceof HangingEntity);
    }

    public static boolean isLiving(Entity entity) {
        return entity instanceof LivingEntity;
    }

    /** Smooth 0-1 ease between two edges. */
    public static float smoothstep(float edge0, float edge1, float x) {
        float t = Mth.m_14036_((x - edge0) / (edge1 - edge0), 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }

    /** Server-side disaster levels. */
    public static ServerLevel server(Level level) {
        return (ServerLevel) level;
    }
}
