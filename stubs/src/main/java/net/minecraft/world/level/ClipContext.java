// Stand-in for Minecraft 1.20.1's ClipContext: a ray from one point to another and which shapes it hits.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 m_45702_() { return from; } // getFrom

    public Vec3 m_45693_() { return to; } // getTo

    public Entity entity() { return entity; }

    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) { // getBlockShape
        // VISUAL falls back to the collision shape here instead of vanilla's visual shape, and no
        // entity collision context is passed.
        return block == Block.OUTLINE ? state.m_60808_(level, pos) : state.m_60812_(level, pos);
    }

    /** Whether this fluid stops the ray. */
    public boolean m_45697_(FluidState state) {
        return switch (fluid) {
            case NONE -> false;
            case SOURCE_ONLY -> !state.m_76178_() && state.m_76170_();
            case ANY -> !state.m_76178_();
        };
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
