// Stand-in for Minecraft 1.20.1's BlockStateProperties: the shared property constants vanilla blocks use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Holds only a few of vanilla's shared properties; each one defined here keeps vanilla's name and
 * value range.
 */
public class BlockStateProperties {
    public static final IntegerProperty f_61407_ = IntegerProperty.m_61631_("age", 0, 3); // AGE_3
    public static final IntegerProperty AGE_7 = IntegerProperty.m_61631_("age", 0, 7);
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered"); // POWERED
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    public static final BooleanProperty WATERLOGGED = BooleanProperty.m_61465_("waterlogged");
    public static final BooleanProperty PERSISTENT = BooleanProperty.m_61465_("persistent");
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");
    public static final IntegerProperty DISTANCE = IntegerProperty.m_61631_("distance", 1, 7);
    public static final IntegerProperty LAYERS = IntegerProperty.m_61631_("layers", 1, 8);
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 15);
    public static final DirectionProperty f_61374_ = DirectionProperty.create("facing", Direction.Plane.HORIZONTAL); // HORIZONTAL_FACING
    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.values());
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.m_61587_("axis", Direction.Axis.class);
    public static final EnumProperty<Half> HALF = EnumProperty.m_61587_("half", Half.class);
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    public static final EnumProperty<SlabType> SLAB_TYPE = EnumProperty.m_61587_("type", SlabType.class);
}
