// Stand-in for Minecraft 1.20.1's BlockBehaviour: block settings, the overridable block hooks and the block-state base.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;
    protected final float friction, speedFactor, jumpFactor;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
        this.friction = properties.friction;
        this.speedFactor = properties.speedFactor;
        this.jumpFactor = properties.jumpFactor;
    }

    public Properties properties() { return properties; }

    // ---- hooks a block may override; the level and entities call them ----

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) { // onPlace
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) { // onRemove
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos from, boolean moving) { // neighborChanged
    }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { // tick (scheduled)
    }

    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { // randomTick
    }

    public boolean m_6724_(BlockState state) { // isRandomlyTicking
        return isRandomlyTicking;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { // use
        return InteractionResult.PASS;
    }

    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { // getShape
        return Shapes.block();
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.m_60808_(level, pos) : Shapes.m_83040_();
    }

    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { // getVisualShape
        return getCollisionShape(state, level, pos, context);
    }

    public RenderShape m_7514_(BlockState state) { // getRenderShape
        return RenderShape.MODEL;
    }

    public boolean m_7899_(BlockState state) { // isSignalSource
        return false;
    }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { // getSignal
        return 0;
    }

    public boolean m_7278_(BlockState state) { // hasAnalogOutputSignal
        return false;
    }

    public int m_6782_(BlockState state, Level level, BlockPos pos) { // getAnalogOutputSignal
        return 0;
    }

    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) { // getMenuProvider
        return null;
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public boolean canBeReplaced(BlockState state) {
        return properties.replaceable;
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.m_76145_();
    }

    public BlockState rotate(BlockState state, Rotation rotation) {
        return state;
    }

    public BlockState mirror(BlockState state, Mirror mirror) {
        return state;
    }

    public float m_155943_() { // defaultDestroyTime
        return properties.destroyTime;
    }

    public MapColor defaultMapColor() {
        return properties.mapColor;
    }

    public abstract Block asBlock();

    // ---- settings ----

    public static class Properties {
        public float destroyTime;
        public float explosionResistance;
        public boolean hasCollision = true;
        public boolean isRandomlyTicking;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public SoundType soundType = SoundType.f_56742_;
        public float friction = 0.6F, speedFactor = 1.0F, jumpFactor = 1.0F;
        public boolean canOcclude = true;
        public boolean isAir;
        public boolean requiresCorrectToolForDrops;
        public boolean replaceable;
        public boolean liquid;
        public boolean forceSolidOn;
        public boolean forceSolidOff;
        public boolean noLootTable;
        public boolean ignitedByLava;
        /**
         * Minecraft keeps a function from state to map colour here, so colour can vary by state;
         * this stub holds one colour for every state.
         */
        public MapColor mapColor = MapColor.NONE;
        public PushReaction pushReaction = PushReaction.NORMAL;
        public NoteBlockInstrument instrument = NoteBlockInstrument.HARP;
        public StatePredicate isRedstoneConductor;
        public StatePredicate isSuffocating;
        public StatePredicate isViewBlocking;
        public StatePredicate hasPostProcess = (s, l, p) -> false;
        public StatePredicate emissiveRendering = (s, l, p) -> false;
        /**
         * Minecraft's default allows a spawn only on a sturdy top face with light emission under
         * 14; this stub allows every spawn.
         */
        public StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, e) -> true;

        protected Properties() {
        }

        public static Properties m_284310_() { // of
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) { // copy
            Properties o = block.properties, p = new Properties();
            p.destroyTime = o.destroyTime;
            p.explosionResistance = o.explosionResistance;
            p.hasCollision = o.hasCollision;
            p.isRandomlyTicking = o.isRandomlyTicking;
            p.lightEmission = o.lightEmission;
            p.soundType = o.soundType;
            p.friction = o.friction;
            p.speedFactor = o.speedFactor;
            p.jumpFactor = o.jumpFactor;
            p.canOcclude = o.canOcclude;
            p.isAir = o.isAir;
            p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.replaceable = o.replaceable;
            p.liquid = o.liquid;
            p.forceSolidOn = o.forceSolidOn;
            p.forceSolidOff = o.forceSolidOff;
            p.noLootTable = o.noLootTable;
            p.ignitedByLava = o.ignitedByLava;
            p.mapColor = o.mapColor;
            p.pushReaction = o.pushReaction;
            p.instrument = o.instrument;
            p.isRedstoneConductor = o.isRedstoneConductor;
            p.isSuffocating = o.isSuffocating;
            p.isViewBlocking = o.isViewBlocking;
            p.hasPostProcess = o.hasPostProcess;
            p.emissiveRendering = o.emissiveRendering;
            p.isValidSpawn = o.isValidSpawn;
            return p;
        }

        public Properties m_284180_(MapColor color) { mapColor = color; return this; } // mapColor
        public Properties m_60913_(float destroy, float explosion) { destroyTime = destroy; explosionResistance = Math.max(0.0F, explosion); return this; } // strength
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); } // strength
        public Properties instabreak() { return m_60913_(0.0F, 0.0F); }
        public Properties m_60918_(SoundType sound) { soundType = sound; return this; } // sound
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; } // lightLevel
        public Properties m_60955_() { canOcclude = false; return this; } // noOcclusion
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; } // noCollission
        public Properties m_60977_() { isRandomlyTicking = true; return this; } // randomTicks
        public Properties m_60999_() { requiresCorrectToolForDrops = true; return this; } // requiresCorrectToolForDrops
        public Properties m_60911_(float f) { friction = f; return this; } // friction
        public Properties m_60956_(float f) { speedFactor = f; return this; } // speedFactor
        public Properties jumpFactor(float f) { jumpFactor = f; return this; }
        public Properties m_278166_(PushReaction reaction) { pushReaction = reaction; return this; } // pushReaction
        public Properties m_280170_() { replaceable = true; return this; } // replaceable
        public Properties m_280606_() { forceSolidOn = true; return this; } // forceSolidOn
        public Properties m_280574_() { forceSolidOff = true; return this; } // forceSolidOff
        public Properties m_222994_() { noLootTable = true; return this; } // noLootTable
        public Properties m_278788_() { liquid = true; return this; } // liquid
        public Properties ignitedByLava() { ignitedByLava = true; return this; }
        public Properties air() { isAir = true; return this; }
        public Properties m_280658_(NoteBlockInstrument i) { instrument = i; return this; } // instrument
        public Properties m_60991_(StatePredicate p) { isRedstoneConductor = p; return this; } // isRedstoneConductor
        public Properties m_60924_(StatePredicate p) { isSuffocating = p; return this; } // isSuffocating
        public Properties m_60960_(StatePredicate p) { isViewBlocking = p; return this; } // isViewBlocking
        public Properties m_60971_(StatePredicate p) { hasPostProcess = p; return this; } // hasPostProcess
        public Properties m_60982_(StatePredicate p) { emissiveRendering = p; return this; } // emissiveRendering
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { isValidSpawn = p; return this; } // isValidSpawn
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A arg);
    }

    // ---- the state ----

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        private int lightEmission = -1;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract BlockState asState();

        public Block m_60734_() { return owner; } // getBlock
        public Block getBlock() { return owner; }

        public boolean m_60713_(Block block) { return owner == block; } // is
        public boolean m_204336_(TagKey<Block> tag) { return tag.contains(owner); } // is

        public boolean m_60795_() { return owner.properties().isAir; } // isAir
        public boolean isAir() { return m_60795_(); }

        public FluidState m_60819_() { return owner.getFluidState(asState()); } // getFluidState
        public FluidState getFluidState() { return m_60819_(); }

        public boolean m_155947_() { return owner instanceof EntityBlock; } // hasBlockEntity
        public boolean m_247087_() { return owner.canBeReplaced(asState()); } // canBeReplaced
        public boolean m_278200_() { return owner.properties().ignitedByLava; } // ignitedByLava
        public boolean liquid() { return owner.properties().liquid; }
        public PushReaction getPistonPushReaction() { return owner.properties().pushReaction; }
        public boolean canOcclude() { return owner.properties().canOcclude; }

        /**
         * Minecraft computes this once when its state cache is built, skips the air, liquid and
         * collision checks, and compares the average box side with 0.7291666666666666; this stub
         * recomputes it on every call, with a null level, against 0.7.
         */
        public boolean m_280296_() { // isSolid
            Properties p = owner.properties();
            if (p.forceSolidOn) return true;
            if (p.forceSolidOff || m_60795_() || p.liquid || !p.hasCollision) return false;
            VoxelShape s = m_60812_(null, BlockPos.f_121853_);
            if (s.m_83281_()) return false;
            net.minecraft.world.phys.AABB b = s.bounds();
            double avg = (b.f_82291_ - b.f_82288_ + b.f_82292_ - b.f_82289_ + b.f_82293_ - b.f_82290_) / 3.0;
            return avg >= 0.7 || b.f_82292_ - b.f_82289_ >= 1.0;
        }

        /**
         * Minecraft also returns false for cobweb and bamboo sapling; this stub returns isSolid
         * for every block.
         */
        public boolean m_280555_() { // blocksMotion
            return m_280296_();
        }

        /**
         * Minecraft computes light emission once in the state constructor; this stub computes it
         * on first call and caches it, so a negative result is recomputed every time.
         */
        public int m_60791_() { // getLightEmission
            if (lightEmission < 0) lightEmission = owner.properties().lightEmission.applyAsInt(asState());
            return lightEmission;
        }
        public MapColor getMapColor() { return owner.defaultMapColor(); }
        public SoundType m_60827_() { return owner.getSoundType(asState()); } // getSoundType
        public NoteBlockInstrument instrument() { return owner.properties().instrument; }

        public float m_60800_(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; } // getDestroySpeed
        public boolean requiresCorrectToolForDrops() { return owner.properties().requiresCorrectToolForDrops; }

        public RenderShape m_60799_() { return owner.m_7514_(asState()); } // getRenderShape
        public RenderShape getRenderShape() { return m_60799_(); }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { // getShape
            return owner.m_5940_(asState(), level, pos, CollisionContext.empty());
        }

        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return owner.m_5940_(asState(), level, pos, ctx);
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { // getCollisionShape
            return owner.getCollisionShape(asState(), level, pos, CollisionContext.empty());
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return owner.getCollisionShape(asState(), level, pos, ctx);
        }

        /**
         * Minecraft counts only a collision shape that matches the unit cube exactly; this stub
         * accepts any single box reaching at least from 0 to 1 on every axis, including one larger
         * than a block.
         */
        public boolean m_60838_(BlockGetter level, BlockPos pos) { // isCollisionShapeFullBlock
            VoxelShape s = m_60812_(level, pos);
            if (s.m_83281_()) return false;
            net.minecraft.world.phys.AABB b = s.bounds();
            return s.toAabbs().size() == 1 && b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0
                    && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
        }

        /**
         * Minecraft's default conductor predicate tests only isCollisionShapeFullBlock; this stub,
         * with no predicate set, also needs canOcclude, so noOcclusion blocks never conduct here.
         */
        public boolean m_60804_(BlockGetter level, BlockPos pos) { // isRedstoneConductor
            StatePredicate p = owner.properties().isRedstoneConductor;
            return p != null ? p.test(asState(), level, pos) : owner.properties().canOcclude && m_60838_(level, pos);
        }

        /**
         * Minecraft's default suffocation predicate tests blocksMotion and a full-block collision
         * shape; the fallback here tests canOcclude instead of blocksMotion.
         */
        public boolean m_60828_(BlockGetter level, BlockPos pos) { // isSuffocating
            StatePredicate p = owner.properties().isSuffocating;
            return p != null ? p.test(asState(), level, pos) : owner.properties().canOcclude && m_60838_(level, pos);
        }

        public boolean isViewBlocking(BlockGetter level, BlockPos pos) {
            StatePredicate p = owner.properties().isViewBlocking;
            return p != null ? p.test(asState(), level, pos) : m_60828_(level, pos);
        }

        public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) {
            return owner.properties().isValidSpawn.test(asState(), level, pos, type);
        }

        /**
         * Forge answers this from the fire block's flammability for the state; this stub returns
         * the ignitedByLava setting.
         */
        public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) {
            return owner.properties().ignitedByLava;
        }

        public boolean m_60710_(LevelReader level, BlockPos pos) { return owner.canSurvive(asState(), level, pos); } // canSurvive

        public boolean isRandomlyTicking() { return owner.m_6724_(asState()); }

        public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.m_213898_(asState(), level, pos, random); }

        public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.m_213897_(asState(), level, pos, random); }

        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean moving) { owner.m_6807_(asState(), level, pos, oldState, moving); }

        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moving) { owner.m_6810_(asState(), level, pos, newState, moving); }

        public void neighborChanged(Level level, BlockPos pos, Block neighbour, BlockPos from, boolean moving) {
            owner.m_6861_(asState(), level, pos, neighbour, from, moving);
        }

        public void entityInside(Level level, BlockPos pos, Entity entity) { owner.entityInside(asState(), level, pos, entity); }

        public InteractionResult use(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.m_6227_(asState(), level, hit.m_82425_(), player, hand, hit);
        }

        public boolean isSignalSource() { return owner.m_7899_(asState()); }
        public int getSignal(BlockGetter level, BlockPos pos, Direction dir) { return owner.m_6378_(asState(), level, pos, dir); }
        public boolean hasAnalogOutputSignal() { return owner.m_7278_(asState()); }
        public int getAnalogOutputSignal(Level level, BlockPos pos) { return owner.m_6782_(asState(), level, pos); }
        public MenuProvider getMenuProvider(Level level, BlockPos pos) { return owner.m_7246_(asState(), level, pos); }

        /**
         * Minecraft returns the block's rotate result as it is; when that is the unchanged state,
         * this stub turns horizontal Direction properties and swaps X and Z axis values itself, so
         * a block without its own rotate still rotates here.
         */
        public BlockState m_60717_(Rotation rotation) { // rotate
            BlockState s = owner.rotate(asState(), rotation);
            return s != asState() ? s : rotateGeneric(s, rotation);
        }

        public BlockState mirror(Mirror mirror) { return owner.mirror(asState(), mirror); }

        private static BlockState rotateGeneric(BlockState s, Rotation rotation) {
            int turns = switch (rotation.name()) {
                case "CLOCKWISE_90" -> 1;
                case "CLOCKWISE_180" -> 2;
                case "COUNTERCLOCKWISE_90" -> 3;
                default -> 0;
            };
            if (turns == 0) return s;
            for (Property<?> p : s.getValues().keySet()) {
                if (p.getValueClass() == Direction.class) {
                    @SuppressWarnings("unchecked") Property<Direction> dp = (Property<Direction>) p;
                    Direction d = s.m_61143_(dp);
                    if (d.getAxis() == Direction.Axis.Y) continue;
                    for (int i = 0; i < turns; i++) d = d.getClockWise();
                    if (dp.getPossibleValues().contains(d)) s = s.m_61124_(dp, d);
                } else if (p == BlockStateProperties.AXIS && turns % 2 == 1) {
                    Direction.Axis a = s.m_61143_(BlockStateProperties.AXIS);
                    if (a != Direction.Axis.Y) s = s.m_61124_(BlockStateProperties.AXIS, a == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
                }
            }
            return s;
        }
    }
}
