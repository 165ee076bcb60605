// Stand-in for Minecraft 1.20.1's BooleanOp: how two shapes combine, cell by cell.
package net.minecraft.world.phys.shapes;

@FunctionalInterface
public interface BooleanOp {
    BooleanOp FALSE = (a, b) -> false;
    BooleanOp f_82695_ = (a, b) -> a || b; // OR
    BooleanOp OR = f_82695_;
    BooleanOp AND = (a, b) -> a && b;
    BooleanOp ONLY_FIRST = (a, b) -> a && !b;
    BooleanOp ONLY_SECOND = (a, b) -> b && !a;
    BooleanOp NOT_SAME = (a, b) -> a != b;

    boolean apply(boolean a, boolean b);
}
