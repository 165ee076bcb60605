// Stand-in for Minecraft 1.20.1's Explosion: a plain blast that breaks blocks by their resistance, dropping their loot, and
// hurts and pushes entities in reach (no particles, no sound).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
    }

    /** Works out the blocks the blast breaks (rays losing strength through resistant blocks) and hurts entities. */
    public void m_46061_() { // explode
        Set<BlockPos> blown = new LinkedHashSet<>();
        for (int i = 0; i < 16; i++)
            for (int j = 0; j < 16; j++)
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                    double dx = i / 7.5 - 1, dy = j / 7.5 - 1, dz = k / 7.5 - 1;
                    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx = dx / len * 0.3; dy = dy / len * 0.3; dz = dz / len * 0.3;
                    double px = x, py = y, pz = z;
                    for (float power = radius * (0.7F + level.random.m_188501_() * 0.6F); power > 0; power -= 0.225F) {
                        BlockPos pos = BlockPos.m_274561_(px, py, pz);
                        if (!level.m_46739_(pos)) break;
                        BlockState state = level.m_8055_(pos);
                        if (!state.m_60795_() || !state.m_60819_().m_76178_())
                            power -= (Math.max(state.m_60734_().m_7325_(), state.m_60819_().getExplosionResistance()) + 0.3F) * 0.3F;
                        // Air cells are left out here, unlike vanilla, so with fire set the flames
                        // can only land where a block was broken.
                        if (power > 0 && !state.m_60795_()) blown.add(pos);
                        px += dx; py += dy; pz += dz;
                    }
                }
        toBlow.addAll(blown);
        double reach = radius * 2.0;
        Vec3 centre = new Vec3(x, y, z);
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        for (Entity e : level.m_6249_(source, box, en -> true)) {
            Vec3 at = e.m_20182_();
            double dist = at.m_82554_(centre) / reach;
            if (dist > 1.0) continue;
            Vec3 mid = at.m_82520_(0, e.m_20206_() / 2.0, 0);
            // A single ray from mid-height gives an exposure of 1 or 0.25, where vanilla samples
            // points over the entity's box and uses the fraction seen, which can go down to 0.
            boolean seen = level.m_45547_(new ClipContext(mid, centre, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e)).m_6662_() == HitResult.Type.MISS;
            double impact = (1.0 - dist) * (seen ? 1.0 : 0.25);
            // The blast's source stands as both the direct and the causing entity, where vanilla
            // credits the owner of primed TNT as the cause.
            e.m_6469_(level.m_269111_().explosion(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = at.m_82546_(centre);
            if (push.m_82556_() > 1.0E-6) e.m_20256_(e.m_20184_().m_82549_(push.m_82541_().m_82490_(impact)));
        }
    }

    /** Removes the blown blocks with their loot (unless the blast keeps blocks) and lights fires if asked. */
    public void m_46075_(boolean particles) { // finalizeExplosion
        float decay = interaction == BlockInteraction.DESTROY_WITH_DECAY ? radius : 0;
        if (interaction != BlockInteraction.KEEP)
            for (BlockPos pos : toBlow) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) continue;
                BlockEntity be = level.m_7702_(pos);
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                Block.dropResources(state, level, pos, be, source, ItemStack.f_41583_, decay);
            }
        if (fire)
            for (BlockPos pos : toBlow)
                if (level.random.m_188503_(3) == 0 && level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_280296_())
                    level.m_7731_(pos, Blocks.f_50083_.m_49966_(), 3);
    }

    public List<BlockPos> m_46081_() { return toBlow; } // getToBlow

    public Entity m_252906_() { return source; } // getDirectSourceEntity

    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY }
}
