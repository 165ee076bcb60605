package com.norvino.sigilsofruin.block.sigil;

import com.norvino.sigilsofruin.blockentity.SigilBlockEntity;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.item.SigilItem;
import com.norvino.sigilsofruin.registry.ModBlockEntities;
import com.norvino.sigilsofruin.registry.ModParticles;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The sigil block base. Each disaster specialisation shares this body; the
 * differences are the disaster and the ambient particles, which subclasses supply.
 *
 * <p>Flow:
 * <ol>
 *   <li>Idle - a player arms it by placing it or by right-clicking it with an empty hand.</li>
 *   <li>Countdown - the sigil counts down before the disaster.</li>
 *   <li>Active - the disaster runs.</li>
 *   <li>Spent - the sigil is used up.</li>
 * </ol>
 */
public class SigilBlock extends BaseEntityBlock {

    /**
     * Read by the light level, comparator output and ambient particles, so every block built from
     * properties() must keep this in its state definition.
     */
    public static final EnumProperty<SigilPhase> PHASE = EnumProperty.m_61587_("phase", SigilPhase.class);

    /**
     * Flags an empowered sigil. It is not part of this block's state definition, so
     * {@link #isMega} checks for the property before reading it.
     */
    public static final BooleanProperty MEGA = BooleanProperty.m_61465_("mega");

    /**
     * Builds a sigil block for the given disaster, defaulting to the idle phase.
     */
    public SigilBlock(@Nullable DisasterType disaster, BlockBehaviour.Properties properties) {
        super(properties);
        this.disaster = disaster;
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(PHASE, SigilPhase.IDLE));
    }

    /** Shared body properties: very hard, immovable, light taken from its phase. */
    public static BlockBehaviour.Properties properties(MapColor color) {
        // The light function reads PHASE, so these properties only suit blocks whose state holds
        // PHASE; reading a missing property throws.
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(color)
                .m_60913_(5.0F, 1200.0F)
                .m_60999_()
                .m_60918_(SoundType.f_154678_)
                .m_60955_()
                .m_278166_(PushReaction.BLOCK)
                // Light comes from the phase, so it follows the state on client and server alike.
                .m_60953_(s -> s.m_61143_(PHASE).light);
    }

    /**
     * The mega tier of a disaster: 5 for a meteor shower, 4 for annihilation,
     * {@code 0} for everything else.
     */
    public static int megaTier(@Nullable DisasterType disaster) {
        if (disaster == DisasterType.METEOR_SHOWER) return 5;
        else if (disaster == DisasterType.ANNIHILATION) return 4;
        return 0;
    }

    /** True if the state carries the {@link #MEGA} flag and it is set. */
    public static boolean isMega(BlockState state) {
        return state.m_61138_(MEGA) && state.m_61143_(MEGA);
    }

    /** The disaster this sigil arms. */
    @Nullable
    public DisasterType disaster() {
        return disaster;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // MEGA is not added here, so isMega is false for this block unless a subclass adds MEGA
        // itself.
        builder.m_61104_(PHASE);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so the block model would not draw
        // without this.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SigilBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Each side gets its own tick; the helper yields no ticker unless the type is the sigil
        // block entity type.
        return level.f_46443_
                ? m_152132_(type, ModBlockEntities.SIGIL.get(), (l, p, s, be) -> SigilBlockEntity.clientTick(l, p, s, be))
                : m_152132_(type, ModBlockEntities.SIGIL.get(), (l, p, s, be) -> SigilBlockEntity.serverTick(l, p, s, be));
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (!level.f_46443_ && level.m_7702_(pos) instanceof SigilBlockEntity be) {
            // Intensity comes from the placed item stack and, like the owner, is set before
            // arm(...) so arming happens with both in place.
            be.setIntensity(SigilItem.getIntensity(stack));
            // A placed sigil is owned by its placer; without a placer it arms with no owner.
            if (placer != null) {
                be.setOwner(placer.m_20148_());
            }
            // A non-player placer arms with a null player.
            be.arm(placer instanceof Player player ? player : null);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        SigilPhase phase = state.m_61143_(PHASE);
        // Only an empty hand arms an idle sigil; holding an item falls through to PASS so the
        // item's own use still runs.
        if (phase == SigilPhase.IDLE && player.m_21120_(hand).m_41619_()) {
            if (!level.f_46443_ && level.m_7702_(pos) instanceof SigilBlockEntity be) {
                // Arming by hand makes the arming player the owner.
                be.setOwner(player.m_20148_());
                be.arm(player);
            }
            // The client gets SUCCESS so the hand swings; the server gets CONSUME.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Sent only on the server so the action-bar message is not shown twice.
        if (phase == SigilPhase.SPENT && !level.f_46443_) {
            player.m_5661_(Component.m_237115_("message.sigilsofruin.sigil_spent"), true);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Phase changes replace the state but keep the block, so onBroken runs only when the sigil
        // is actually replaced or removed.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof SigilBlockEntity be) {
            be.onBroken();
        }
        // Runs after onBroken because the parent call removes the block entity that onBroken
        // needs.
        super.m_6810_(state, level, pos, newState, moved);
    }

    // Comparators can read the sigil's phase.
    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return switch (state.m_61143_(PHASE)) {
            case IDLE -> 1;
            case COUNTDOWN -> {
                // The signal rises as the countdown runs out.
                yield level.m_7702_(pos) instanceof SigilBlockEntity be
                        ? Math.max(2, 15 - be.secondsLeft()) : 8;
            }
            case ACTIVE -> 15;
            case SPENT -> 0;
        };
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Spent sigils emit nothing.
        if (state.m_61143_(PHASE) == SigilPhase.SPENT) return;
        // A 1-in-4 chance per display tick keeps the runes sparse.
        if (random.m_188503_(4) == 0) {
            // A random point on a 0.45-radius ring around the centre, 0.7 up, drifting slowly
            // upward.
            double angle = random.m_188500_() * Math.PI * 2;
            level.m_7106_(ModParticles.RUNE_SPARK.get(),
                    pos.m_123341_() + 0.5 + Math.cos(angle) * 0.45, pos.m_123342_() + 0.7,
                    pos.m_123343_() + 0.5 + Math.sin(angle) * 0.45, 0, 0.02, 0);
        }
    }

    /** Whether subclasses should add their disaster-specific ambience, layered over the shared runes. */
    protected boolean emitsTypeParticles(BlockState state) {
        // Same rule as the shared runes, so a spent sigil goes fully quiet.
        return state.m_61143_(PHASE) != SigilPhase.SPENT;
    }

    /**
     * May be null; megaTier gives 0 then.
     */
    @Nullable
    private final DisasterType disaster;

    // A 10-pixel base with four corner posts rising to 14 pixels.
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            m_49796_(1, 0, 1, 15, 10, 15),
            m_49796_(1, 10, 1, 3, 14, 3),
            m_49796_(13, 10, 1, 15, 14, 3),
            m_49796_(1, 10, 13, 3, 14, 15),
            m_49796_(13, 10, 13, 15, 14, 15));
}
