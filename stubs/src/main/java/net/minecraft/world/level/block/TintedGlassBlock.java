// Stand-in for Minecraft 1.20.1's TintedGlassBlock: glass that blocks light.
package net.minecraft.world.level.block;

public class TintedGlassBlock extends GlassBlock {
    public TintedGlassBlock(Properties properties) {
        super(properties);
    }
}
