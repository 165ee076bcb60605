// Stand-in for Minecraft 1.20.1's TestFunction: one collected gametest (name, batch, template, timeout, the method to call).
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

public record TestFunction(String batchName, String testName, String structureName, int maxTicks, Consumer<GameTestHelper> function) {
}
