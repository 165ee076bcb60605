// Stand-in for FML's mod loading: finds @Mod classes in the classpath roots that hold a META-INF/mods.toml,
// constructs them, registers their @Mod.EventBusSubscriber classes, fires registration and loads their configs.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final List<Object> MODS = new ArrayList<>();

    /** Loads every mod on the classpath for the given side (registration, entity attributes, configs); returns the mods. */
    public static synchronized List<Object> loadMods(Dist dist) {
        if (!MODS.isEmpty()) return MODS;
        FMLEnvironment.dist = dist;
        net.minecraft.server.Bootstrap.m_135870_();
        List<String> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        for (Path root : classRoots()) scan(root, mods, subscribers);
        ModLoadingContext context = ModLoadingContext.get();
        for (String name : mods) {
            Class<?> cls = load(name);
            if (!cls.isAnnotationPresent(Mod.class)) continue; // only names the annotation, e.g. this loader
            String modid = cls.getAnnotation(Mod.class).value();
            context.activeModId = modid;
            try {
                MODS.add(cls.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + modid, e.getCause() != null ? e.getCause() : e);
            }
            for (String sub : subscribers) {
                Class<?> s = load(sub);
                Mod.EventBusSubscriber ann = s.getAnnotation(Mod.EventBusSubscriber.class);
                if (ann == null) continue;
                // A subscriber with no modid matches every mod here, so with several mods it is
                // registered once per mod; FML gives it the id of the mod whose file holds it.
                if (!ann.modid().isEmpty() && !ann.modid().equals(modid)) continue;
                if (Arrays.asList(ann.value()).contains(dist)) ann.bus().bus().register(s);
            }
        }
        context.activeModId = "minecraft";
        if (MODS.isEmpty()) return MODS;
        for (Map.Entry<ResourceKey<?>, Registry<?>> e : BuiltInRegistries.ROOT.entrySet())
            postModEvent(new net.minecraftforge.registries.RegisterEvent(registryKey(e.getKey()), e.getValue()));
        // Only registration and attribute creation are posted; FML also posts setup stages such as
        // FMLCommonSetupEvent, which handlers here never receive.
        postModEvent(new net.minecraftforge.event.entity.EntityAttributeCreationEvent());
        // SERVER configs are never loaded here; Forge loads them when a server starts, from the
        // world's serverconfig folder.
        for (ModConfig config : context.configs)
            if (config.getType() == ModConfig.Type.COMMON || (config.getType() == ModConfig.Type.CLIENT && dist == Dist.CLIENT))
                config.getSpec().load(config.getFullPath());
        return MODS;
    }

    @SuppressWarnings("unchecked")
    private static ResourceKey<? extends Registry<?>> registryKey(ResourceKey<?> key) { return (ResourceKey<? extends Registry<?>>) key; }

    /** Posts an event on the mod bus, as FML does for the loading stages. */
    public static void postModEvent(Event event) {
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The roots (folders or jars) on the classpath that hold a META-INF/mods.toml, as FML finds mods. */
    public static List<Path> classRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                if (url.getProtocol().equals("jar")) {
                    String jar = url.getPath().substring("file:".length(), url.getPath().indexOf("!/"));
                    roots.add(FileSystems.newFileSystem(Paths.get(new java.net.URI("file", null, jar, null)), (ClassLoader) null).getPath("/"));
                } else {
                    roots.add(Paths.get(url.toURI()).getParent().getParent());
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not list the mods on the classpath", e);
        }
        return roots;
    }

    private static void scan(Path root, List<String> mods, List<String> subscribers) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String bytes;
                try (InputStream in = Files.newInputStream(f)) {
                    bytes = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                }
                String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                if (bytes.contains(MOD)) mods.add(name);
                if (bytes.contains(SUBSCRIBER)) subscribers.add(name);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
