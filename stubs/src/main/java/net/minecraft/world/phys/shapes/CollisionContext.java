// Stand-in for Minecraft 1.20.1's CollisionContext: who a block shape is being asked for.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext empty() {
        return EMPTY;
    }

    default boolean isDescending() {
        return false;
    }
}
