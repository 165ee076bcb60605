// Stand-in for Minecraft 1.20.1's AbstractGlassBlock: a see-through full block that lets light through.
package net.minecraft.world.level.block;

public abstract class AbstractGlassBlock extends HalfTransparentBlock {
    protected AbstractGlassBlock(Properties properties) {
        super(properties);
    }
}
