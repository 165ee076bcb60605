// Stand-in for Minecraft 1.20.1's InteractionResult: outcome of using an item or block.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS,
    FAIL;

    public boolean m_19077_() { // consumesAction
        return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
    }

    public boolean m_19080_() { // shouldSwing
        return this == SUCCESS;
    }

    public static InteractionResult m_19078_(boolean clientSide) { // sidedSuccess
        return clientSide ? SUCCESS : CONSUME;
    }

    public static InteractionResult sidedSuccess(boolean clientSide) {
        return m_19078_(clientSide);
    }
}
