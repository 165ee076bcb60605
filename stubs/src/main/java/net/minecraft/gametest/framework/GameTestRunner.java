// Stand-in for Minecraft 1.20.1's gametest registry and runner (as Forge's gametest server uses them): collects the @GameTestHolder tests, places each test's structure, runs the batches tick by tick and reports.
package net.minecraft.gametest.framework;

import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import org.slf4j.Logger;

public final class GameTestRunner {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String HOLDER = "Lnet/minecraftforge/gametest/GameTestHolder;";
    // Distance between test origins, and how many origins per row.
    private static final int SPACING = 160, PER_ROW = 8, CHUNK_MARGIN = 2;

    // ---- collecting

    // Classes with @GameTestHolder in the mods' roots (folders or jars holding a META-INF/mods.toml, found as FML finds
    // mods through the class loader), in name order.
    public static List<Class<?>> scanHolders() {
        List<String> names = new ArrayList<>();
        for (Path root : net.minecraftforge.fml.ModLoader.classRoots()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    try (InputStream in = Files.newInputStream(f)) {
                        if (!new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains(HOLDER)) continue;
                    }
                    String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                    if (!names.contains(name)) names.add(name);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        names.sort(null);
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            try {
                Class<?> c = Class.forName(n, false, GameTestRunner.class.getClassLoader());
                if (c.isAnnotationPresent(GameTestHolder.class)) classes.add(c);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    // The tests of the holders whose namespace is enabled (system property forge.enabledGameTestNamespaces; all when unset),
    // whose name contains the system property gametest.filter when that is set.
    public static List<TestFunction> collect(Iterable<Class<?>> holders) {
        String filter = System.getProperty("gametest.filter", "");
        String enabled = System.getProperty("forge.enabledGameTestNamespaces", "");
        Set<String> namespaces = Arrays.stream(enabled.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
        List<TestFunction> tests = new ArrayList<>();
        for (Class<?> cls : holders) {
            String ns = cls.getAnnotation(GameTestHolder.class).value();
            if (!namespaces.isEmpty() && !namespaces.contains(ns)) continue;
            Method[] methods = cls.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method m : methods) {
                if (!m.isAnnotationPresent(GameTest.class)) continue;
                TestFunction t = testOf(ns, cls, m);
                if (t.testName().contains(filter)) tests.add(t);
            }
        }
        return tests;
    }

    private static TestFunction testOf(String ns, Class<?> cls, Method m) {
        if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || m.getParameterTypes()[0] != GameTestHelper.class)
            throw new IllegalStateException("Gametest " + cls.getName() + "." + m.getName() + " must be static and take a GameTestHelper");
        GameTest ann = m.getAnnotation(GameTest.class);
        String className = cls.getSimpleName().toLowerCase(Locale.ROOT);
        String testName = className + "." + m.getName().toLowerCase(Locale.ROOT);
        PrefixGameTestTemplate prefixAnn = m.isAnnotationPresent(PrefixGameTestTemplate.class)
                ? m.getAnnotation(PrefixGameTestTemplate.class) : cls.getAnnotation(PrefixGameTestTemplate.class);
        boolean prefix = prefixAnn == null || prefixAnn.value();
        String template = ann.m_177046_().isEmpty() ? testName : prefix ? className + "." + ann.m_177046_() : ann.m_177046_();
        m.setAccessible(true);
        // Unlike Minecraft's TestFunction, the one built here carries no rotation, setup delay,
        // required flag or attempt counts, so those settings of @GameTest have no effect and every
        // failure counts.
        return new TestFunction(ann.m_177043_(), testName, ns + ":" + template, ann.m_177042_(), helper -> {
            try {
                m.invoke(null, helper);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException re) throw re;
                if (e.getCause() instanceof Error er) throw er;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    // ---- running

    private final ServerLevel level;
    private final BlockPos base;
    private final List<List<TestFunction>> batches;
    private final List<GameTestInfo> running = new ArrayList<>();
    private final List<GameTestInfo> finished = new ArrayList<>();
    private final Consumer<GameTestRunner> whenDone;
    private int nextBatch;
    private int nextSlot;
    private boolean done;

    // Tests run batch by batch (in order of first appearance); the tests of a batch run side by side, each at its own origin.
    public GameTestRunner(ServerLevel level, List<TestFunction> tests, BlockPos base, Consumer<GameTestRunner> whenDone) {
        this.level = level;
        this.base = base;
        this.whenDone = whenDone;
        Map<String, List<TestFunction>> byBatch = new LinkedHashMap<>();
        for (TestFunction t : tests) byBatch.computeIfAbsent(t.batchName(), k -> new ArrayList<>()).add(t);
        this.batches = new ArrayList<>(byBatch.values());
        LOGGER.info("Running {} gametests in {} batches", tests.size(), batches.size());
    }

    // Collects every enabled test and runs them at the end of each server tick; whenDone gets the runner once all have ended.
    public static GameTestRunner runAll(ServerLevel level, BlockPos base, Consumer<GameTestRunner> whenDone) {
        GameTestRunner runner = new GameTestRunner(level, collect(scanHolders()), base, whenDone);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, e -> {
            if (e.phase == TickEvent.Phase.END) runner.tick();
        });
        return runner;
    }

    public void tick() {
        if (done) return;
        if (running.isEmpty()) {
            if (nextBatch == batches.size()) {
                done = true;
                LOGGER.info(report());
                if (whenDone != null) whenDone.accept(this);
                return;
            }
            // No @BeforeBatch or @AfterBatch method is called around a batch here, unlike in
            // Minecraft's batch runner.
            startBatch(batches.get(nextBatch++));
            return;
        }
        for (GameTestInfo info : new ArrayList<>(running)) {
            info.tick();
            if (info.isDone()) finish(info);
        }
    }

    private void startBatch(List<TestFunction> batch) {
        LOGGER.info("Running gametest batch '{}' ({} tests)", batch.get(0).batchName(), batch.size());
        for (TestFunction fn : batch) {
            int slot = nextSlot++;
            int x = base.m_123341_() + (slot % PER_ROW) * SPACING, z = base.m_123343_() + (slot / PER_ROW) * SPACING;
            StructureUtils.Template template;
            try {
                template = StructureUtils.load(fn.structureName());
            } catch (RuntimeException e) {
                GameTestInfo info = new GameTestInfo(fn, level, new BlockPos(x, base.m_123342_(), z), new BlockPos(0, 0, 0));
                info.fail(e);
                finish(info);
                continue;
            }
            forceChunks(x, z, template, true);
            BlockPos origin = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z), z);
            StructureUtils.place(level, origin, template);
            GameTestInfo info = new GameTestInfo(fn, level, origin, template.size());
            running.add(info);
            info.start();
            if (info.isDone()) finish(info);
        }
    }

    private void forceChunks(int x, int z, StructureUtils.Template t, boolean force) {
        for (int cx = (x >> 4) - CHUNK_MARGIN; cx <= ((x + t.size().m_123341_()) >> 4) + CHUNK_MARGIN; cx++)
            for (int cz = (z >> 4) - CHUNK_MARGIN; cz <= ((z + t.size().m_123343_()) >> 4) + CHUNK_MARGIN; cz++)
                level.m_8602_(cx, cz, force);
    }

    private void finish(GameTestInfo info) {
        running.remove(info);
        finished.add(info);
        for (ServerPlayer p : info.mockPlayers) level.m_143261_(p, Entity.RemovalReason.DISCARDED);
        if (info.getSize().m_123341_() > 0) forceChunks(info.getOrigin().m_123341_(), info.getOrigin().m_123343_(),
                StructureUtils.load(info.getTestFunction().structureName()), false);
        // Results only reach the log here; unlike Minecraft's report listener, no beacon or
        // lectern marks a passed or failed test in the world.
        if (info.hasSucceeded()) LOGGER.info("+ {} passed after {} ticks", info.getTestName(), info.getTick());
        else LOGGER.error("x {} failed after {} ticks: {}", info.getTestName(), info.getTick(), describe(info.getError()));
    }

    private static String describe(Throwable t) {
        if (t instanceof GameTestAssertException) return t.getMessage();
        StringBuilder sb = new StringBuilder(t.toString());
        for (StackTraceElement e : t.getStackTrace()) {
            sb.append("\n    at ").append(e);
            if (e.getClassName().startsWith("net.minecraft.gametest")) break;
        }
        return sb.toString();
    }

    public boolean isDone() { return done; }
    public List<GameTestInfo> results() { return finished; }

    public int failedCount() {
        return (int) finished.stream().filter(GameTestInfo::hasFailed).count();
    }

    public String report() {
        StringBuilder sb = new StringBuilder();
        sb.append(finished.size()).append(" gametests ran: ").append(finished.size() - failedCount()).append(" passed, ")
                .append(failedCount()).append(" failed");
        for (GameTestInfo info : finished)
            if (info.hasFailed()) sb.append("\n  x ").append(info.getTestName()).append(": ").append(describe(info.getError()));
        return sb.toString();
    }
}
