// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final BooleanProperty HAS_RECORD = BooleanProperty.create("has_record"), LIT = BooleanProperty.create("lit"), PERSISTENT = BooleanProperty.create("persistent"), WATERLOGGED = BooleanProperty.create("waterlogged"),
        UP = BooleanProperty.create("up"), NORTH = BooleanProperty.create("north"), EAST = BooleanProperty.create("east"), SOUTH = BooleanProperty.create("south"), WEST = BooleanProperty.create("west");
    public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS = EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z), AXIS = EnumProperty.create("axis", Direction.Axis.class);
    /**
     * Listed north, south, west, east, so cycle() follows that order; the game's runs north, east,
     * south, west.
     */
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 1), DISTANCE = IntegerProperty.create("distance", 1, 7), LEVEL = IntegerProperty.create("level", 0, 15), ROTATION_16 = IntegerProperty.create("rotation", 0, 15);
    public static final EnumProperty<ChestType> CHEST_TYPE = EnumProperty.create("type", ChestType.class);
}
