// Stand-in for Minecraft 1.20.1's GlassBlock: plain glass.
package net.minecraft.world.level.block;

public class GlassBlock extends AbstractGlassBlock {
    public GlassBlock(Properties properties) {
        super(properties);
    }
}
