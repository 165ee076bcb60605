// Stand-in for Minecraft 1.20.1's HalfTransparentBlock: a see-through full block (ice, glass).
package net.minecraft.world.level.block;

public class HalfTransparentBlock extends Block {
    public HalfTransparentBlock(Properties properties) {
        super(properties);
    }
}
