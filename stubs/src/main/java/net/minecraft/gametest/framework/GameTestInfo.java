// Stand-in for Minecraft 1.20.1's GameTestInfo: one running gametest, its tick schedule, and how it ended.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Drives a test only through start() and tick() calls, without the structure block, listeners or
 * sequences of Minecraft's GameTestInfo. On timeout it fails with the last succeedWhen assertion
 * or a GameTestAssertException, where Minecraft uses GameTestTimeoutException for a plain timeout.
 */
public class GameTestInfo {
    private record Timed(long tick, Runnable task) {}

    private final TestFunction function;
    private final ServerLevel level;
    private final BlockPos origin;
    private final Vec3i size;
    private final List<Timed> timed = new ArrayList<>();
    private final List<Runnable> eachTick = new ArrayList<>();
    private final List<Runnable> conditions = new ArrayList<>();
    final List<ServerPlayer> mockPlayers = new ArrayList<>();
    private long tick;
    private boolean done;
    private Throwable error;
    private GameTestAssertException lastConditionFailure;

    public GameTestInfo(TestFunction function, ServerLevel level, BlockPos origin, Vec3i size) {
        this.function = function;
        this.level = level;
        this.origin = origin;
        this.size = size;
    }

    public TestFunction getTestFunction() { return function; }
    public String getTestName() { return function.testName(); }
    public ServerLevel getLevel() { return level; }
    public BlockPos getOrigin() { return origin; }
    public Vec3i getSize() { return size; }
    public long getTick() { return tick; }
    public boolean isDone() { return done; }
    public boolean hasSucceeded() { return done && error == null; }
    public boolean hasFailed() { return error != null; }
    public Throwable getError() { return error; }

    void runAtTickTime(long at, Runnable task) { timed.add(new Timed(at, task)); }

    void onEachTick(Runnable task) { eachTick.add(task); }

    void succeedWhen(Runnable condition) { conditions.add(condition); }

    public void succeed() { done = true; }

    public void fail(Throwable t) {
        if (done) return;
        error = t;
        done = true;
    }

    void start() {
        try {
            function.function().accept(new GameTestHelper(this));
        } catch (Throwable t) {
            fail(t);
        }
    }

    // One server tick: due tasks in order, the onEachTick tasks, then the succeedWhen conditions, or the timeout.
    void tick() {
        if (done) return;
        tick++;
        while (!done) {
            Timed next = null;
            for (Timed t : timed) if (t.tick <= tick && (next == null || t.tick < next.tick)) next = t;
            if (next == null) break;
            timed.remove(next);
            try {
                next.task.run();
            } catch (Throwable t) {
                fail(t);
            }
        }
        if (tick <= function.maxTicks()) for (Runnable r : new ArrayList<>(eachTick)) {
            if (done) return;
            try {
                r.run();
            } catch (Throwable t) {
                fail(t);
            }
        }
        if (done) return;
        if (tick > function.maxTicks()) {
            fail(lastConditionFailure != null ? lastConditionFailure
                    : new GameTestAssertException("Didn't succeed or fail within " + function.maxTicks() + " ticks"));
            return;
        }
        for (Runnable c : new ArrayList<>(conditions)) {
            try {
                c.run();
                succeed();
            } catch (GameTestAssertException e) {
                lastConditionFailure = e;
            } catch (Throwable t) {
                fail(t);
            }
            if (done) return;
        }
    }
}
