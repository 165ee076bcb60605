package com.norvino.sigilsofruin.block.hazard;

import net.minecraft.world.level.block.Block;

/**
 * Black ice — a plain block with no behaviour of its own.
 */
public class BlackIceBlock extends Block {

    public BlackIceBlock(Properties properties) {
        super(properties);
    }
}
