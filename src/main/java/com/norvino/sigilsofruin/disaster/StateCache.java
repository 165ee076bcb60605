package com.norvino.sigilsofruin.disaster;

import it.unimi.dsi.fastutil.objects.Reference2ByteOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

/**
 * A memoized block-state predicate keyed by identity. Every instance is registered globally
 * and never released, so build these once rather than per call.
 */
public final class StateCache {
    private static final List<StateCache> ALL = new ArrayList<>();

    private static final byte YES = 1, NO = 2;

    private final Predicate<BlockState> test;
    private final Reference2ByteOpenHashMap<BlockState> answers = new Reference2ByteOpenHashMap<>();

    private StateCache(Predicate<BlockState> test) {
        this.test = test;
    }

    /** Register a cache for a pure predicate (no level or position access, just the state). */
    public static synchronized StateCache of(Predicate<BlockState> test) {
        StateCache cache = new StateCache(test);
        ALL.add(cache);
        return cache;
    }

    public boolean test(BlockState state) {
        byte b = answers.getByte(state);
        if (b == 0) {
            b = this.test.test(state) ? YES : NO;
            answers.put(state, b);
        }
        return b == YES;
    }

    /** Drop every cached answer. */
    public static synchronized void clearAll() {
        for (StateCache cache : ALL) cache.answers.clear();
    }
}
