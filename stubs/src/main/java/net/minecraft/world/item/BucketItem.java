// Stand-in for Minecraft 1.20.1's BucketItem (with Forge's fluid supplier): pours its fluid where the player looks.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BucketItem extends Item {
    private final Supplier<? extends Fluid> fluidSupplier;

    public BucketItem(Supplier<? extends Fluid> fluid, Item.Properties props) {
        super(props);
        this.fluidSupplier = fluid;
    }

    public Fluid getFluid() {
        return fluidSupplier.get();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        ItemStack stack = player.m_21120_(hand);
        Vec3 eye = player.m_146892_();
        // Reach is fixed at five blocks here, while the game's ray uses the player's reach.
        Vec3 to = eye.m_82549_(player.m_20252_(1.0F).m_82490_(5.0));
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResultHolder.m_19098_(stack);
        BlockPos target = level.m_8055_(hit.m_82425_()).m_247087_() ? hit.m_82425_() : hit.m_82425_().m_121945_(hit.m_82434_());
        if (!level.m_8055_(target).m_247087_()) return InteractionResultHolder.m_19100_(stack);
        // The stub sets the block directly: it has no waterlogging, no evaporation in ultrawarm
        // dimensions, no empty sound and no fluid pickup, unlike the game's bucket.
        if (!level.f_46443_) level.m_7731_(target, getFluid().m_76145_().m_76188_(), 11);
        if (player.m_150110_().f_35937_) return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        return InteractionResultHolder.m_19092_(ItemUtils.createFilledResult(stack, player, new ItemStack(Items.f_42446_)), level.f_46443_);
    }
}
