// Stand-in for Minecraft 1.20.1's Block: a block type with its states, hooks and the block-state id table.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootDrops;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    private static final List<BlockState> STATE_BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> ID_BY_STATE = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> f_49792_; // stateDefinition
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        synchronized (STATE_BY_ID) {
            for (BlockState s : f_49792_.getPossibleStates()) {
                ID_BY_STATE.put(s, STATE_BY_ID.size());
                STATE_BY_ID.add(s);
            }
        }
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { // createBlockStateDefinition
    }

    protected final void m_49959_(BlockState state) { // registerDefaultState
        this.defaultState = state;
    }

    public final BlockState m_49966_() { // defaultBlockState
        return defaultState;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> m_49965_() { // getStateDefinition
        return f_49792_;
    }

    @Override
    public Block asBlock() {
        return this;
    }

    @Override
    public Item m_5456_() { // asItem
        Item item = Item.m_41439_(this);
        return item != null ? item : Items.f_41852_;
    }

    public ResourceLocation id() {
        return BuiltInRegistries.f_256975_.m_7981_(this);
    }

    public final BlockState m_152465_(BlockState from) { // withPropertiesOf
        BlockState s = defaultState;
        for (Property<?> p : from.m_60734_().f_49792_.getProperties()) {
            if (s.m_61138_(p)) s = copy(from, s, p);
        }
        return s;
    }

    private static <T extends Comparable<T>> BlockState copy(BlockState from, BlockState to, Property<T> p) {
        return to.m_61124_(p, from.m_61143_(p));
    }

    public SoundType getSoundType(BlockState state) {
        return soundType;
    }

    public float m_7325_() { // getExplosionResistance
        return explosionResistance;
    }

    public float getFriction() { return friction; }
    public float getSpeedFactor() { return speedFactor; }
    public float getJumpFactor() { return jumpFactor; }

    // ---- hooks ----

    public BlockState m_5573_(BlockPlaceContext context) { // getStateForPlacement
        return defaultState;
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) { // setPlacedBy
    }

    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) { // stepOn
    }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) { // animateTick
    }

    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) { // playerWillDestroy
    }

    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) { // playerDestroy
        // Only drops resources; Minecraft's version also awards the player a mined-block stat and
        // adds food exhaustion.
        if (!state.requiresCorrectToolForDrops() || (tool != null && tool.m_41735_(state)))
            dropResources(state, level, pos, blockEntity, player, tool == null ? ItemStack.f_41583_ : tool, 0);
    }

    // ---- static helpers ----

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) { // box
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static int m_49956_(BlockState state) { // getId
        if (state == null) return 0;
        Integer id = ID_BY_STATE.get(state);
        return id == null ? 0 : id;
    }

    public static BlockState m_49803_(int id) { // stateById
        return id >= 0 && id < STATE_BY_ID.size() ? STATE_BY_ID.get(id) : Blocks.f_50016_.m_49966_();
    }

    public static BlockState m_49931_(BlockState state, LevelAccessor level, BlockPos pos) { // updateFromNeighbourShapes
        // Returns the state unchanged, whereas Minecraft asks each neighbouring block to update
        // the state's shape.
        return state;
    }

    public static void m_49950_(BlockState state, Level level, BlockPos pos) { // dropResources
        dropResources(state, level, pos, null, null, ItemStack.f_41583_, 0);
    }

    /** Drops what the block's loot table gives for its block entity, the breaker, the tool and a blast's radius (0: none). */
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                     @Nullable Entity breaker, ItemStack tool, float radius) {
        if (!(level instanceof ServerLevel)) return;
        // Never runs the after-break step that Minecraft runs here, so blocks such as ores drop no
        // experience.
        for (ItemStack stack : LootDrops.block(state, blockEntity, breaker, tool, radius, level.f_46441_)) m_49840_(level, pos, stack);
    }

    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) { // popResource
        // Drops regardless of the block-drops game rule, which Minecraft checks before spawning
        // the item.
        if (!(level instanceof ServerLevel sl) || stack.m_41619_()) return;
        RandomSource r = level.f_46441_;
        double x = pos.m_123341_() + 0.5 + (r.m_188501_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (r.m_188501_() - 0.5) * 0.5;
        double z = pos.m_123343_() + 0.5 + (r.m_188501_() - 0.5) * 0.5;
        ItemEntity e = new ItemEntity(sl, x, y, z, stack);
        sl.m_7967_(e);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
