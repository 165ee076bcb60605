// Stand-in for Minecraft 1.20.1's FallingBlockEntity: a block that falls under gravity and lands as a block again.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_49992_.m_49966_();
    public int f_31942_; // time
    public boolean f_31943_ = true; // dropItem
    public CompoundTag f_31944_; // blockData

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.f_20450_, level);
        this.blockState = state;
        m_6034_(x, y, z);
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
    }

    /** Replaces the block with its fluid (or air) and starts it falling from there. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) { // fall
        // The state is kept as given, while Minecraft's fall clears a waterlogged property first.
        FallingBlockEntity e = new FallingBlockEntity(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, state);
        level.m_7731_(pos, state.m_60819_().m_76188_(), 3);
        level.m_7967_(e);
        return e;
    }

    public BlockState m_31980_() { return blockState; } // getBlockState

    @Override
    protected void m_8097_() { // defineSynchedData
    }

    @Override
    public boolean m_6087_() { return !m_213877_(); } // isPickable

    @Override
    public void m_8119_() { // tick
        if (blockState.m_60795_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        f_31942_++;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        if (m_9236_().f_46443_) return;
        BlockPos pos = m_20183_();
        if (m_20096_()) {
            BlockState here = m_9236_().m_8055_(pos);
            m_20256_(m_20184_().m_82542_(0.7, -0.5, 0.7));
            m_146870_();
            // Landing checks only that the spot is replaceable. Minecraft also requires that the
            // block can survive there and is not free to fall further, and it copies
            // TileEntityData into the placed block entity, which nothing here does.
            if (here.m_247087_() && m_9236_().m_7731_(pos, blockState, 3)) return;
            if (f_31943_) m_5552_(new ItemStack(blockState.m_60734_()), 0.0F);
        } else if (f_31942_ > 600 || pos.m_123342_() < m_9236_().m_141937_()) {
            if (f_31943_ && pos.m_123342_() >= m_9236_().m_141937_()) m_5552_(new ItemStack(blockState.m_60734_()), 0.0F);
            m_146870_();
        } else {
            m_20256_(m_20184_().m_82490_(0.98));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128365_("BlockState", NbtUtils.m_129202_(blockState));
        tag.m_128405_("Time", f_31942_);
        tag.m_128379_("DropItem", f_31943_);
        if (f_31944_ != null) tag.m_128365_("TileEntityData", f_31944_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        blockState = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("BlockState"));
        f_31942_ = tag.m_128451_("Time");
        if (tag.m_128441_("DropItem")) f_31943_ = tag.m_128471_("DropItem");
        if (tag.m_128441_("TileEntityData")) f_31944_ = tag.m_128469_("TileEntityData");
    }
}
