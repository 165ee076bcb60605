// Stand-in for Minecraft 1.20.1's DropExperienceBlock: an ore-like block that gives experience when mined.
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;

public class DropExperienceBlock extends Block {
    private final IntProvider xpRange;

    public DropExperienceBlock(Properties properties) {
        this(properties, ConstantInt.ZERO);
    }

    public DropExperienceBlock(Properties properties, IntProvider xpRange) {
        super(properties);
        this.xpRange = xpRange;
    }

    public IntProvider xpRange() {
        return xpRange;
    }
}
