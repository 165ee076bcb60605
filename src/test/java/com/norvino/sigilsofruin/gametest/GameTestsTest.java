package com.norvino.sigilsofruin.gametest;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import com.norvino.sigilsofruin.TestServer;

import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.gametest.framework.TestFunction;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Every registered GameTest, run one at a time through the stand-in's runner on the test server, one JUnit test each. */
class GameTestsTest {
    // Far from spawn, where the other tests work; each GameTest gets its own place, 160 blocks apart.
    private static final int X0 = 20000, Z0 = 20000, SPACING = 160, PER_ROW = 8;

    @TestFactory
    Stream<DynamicTest> gameTests() {
        TestServer.server();
        List<TestFunction> tests = GameTestRunner.collect(GameTestRunner.scanHolders());
        // An empty list would produce no dynamic tests and pass silently, so it fails here
        // instead.
        assertFalse(tests.isEmpty(), "no GameTests were found");
        // The index fixes where each GameTest is placed, so no two share ground.
        return IntStream.range(0, tests.size()).mapToObj(i -> DynamicTest.dynamicTest(tests.get(i).testName(), () -> run(tests.get(i), i)));
    }

    private static void run(TestFunction test, int slot) {
        // With 8 per row, slot 9 sits at x 20160, z 20160.
        BlockPos base = new BlockPos(X0 + (slot % PER_ROW) * SPACING, 0, Z0 + (slot / PER_ROW) * SPACING);
        GameTestRunner runner = new GameTestRunner(TestServer.level(), List.of(test), base, null);
        // Starting takes a tick, the test at most its timeout, ending one more.
        for (int t = 0; !runner.isDone() && t < test.maxTicks() + 10; t++) {
            TestServer.tick(1);
            runner.tick();
        }
        // A runner still going after maxTicks + 10 ticks counts as a failure.
        if (!runner.isDone()) fail(test.testName() + " did not end");
        GameTestInfo info = runner.results().get(0);
        Throwable error = info.getError();
        // An assertion failure shows only its message, any other error its class as well, and the
        // error is kept as the cause.
        if (error != null) fail(test.testName() + " failed after " + info.getTick() + " ticks: "
                + (error instanceof GameTestAssertException ? error.getMessage() : error.toString()), error);
    }
}
