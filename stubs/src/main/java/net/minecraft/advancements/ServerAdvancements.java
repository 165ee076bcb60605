// Stand-in's own holder of the server's advancements (loaded from data/*/advancements) and each player's progress.
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.ClasspathData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerAdvancements {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerAdvancements.class);
    private static final Map<ResourceLocation, Advancement> ADVANCEMENTS = new LinkedHashMap<>();
    private static final Map<UUID, Map<ResourceLocation, AdvancementProgress>> PROGRESS = new HashMap<>();

    private ServerAdvancements() {
    }

    // Loads data/<ns>/advancements/**.json from the classpath (criteria need their triggers registered first).
    public static void load() {
        ADVANCEMENTS.clear();
        Map<ResourceLocation, Advancement.Builder> builders = new LinkedHashMap<>();
        ClasspathData.load("advancements").forEach((id, json) -> {
            try {
                builders.put(id, Advancement.Builder.m_138380_(json.getAsJsonObject(), new DeserializationContext(id)));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading advancement {}: {}", id, e.getMessage());
            }
        });
        boolean progress = true;
        while (!builders.isEmpty() && progress) {
            progress = false;
            for (var it = builders.entrySet().iterator(); it.hasNext(); ) {
                var e = it.next();
                if (e.getValue().m_138392_(ADVANCEMENTS::get)) {
                    ADVANCEMENTS.put(e.getKey(), e.getValue().m_138403_(e.getKey()));
                    it.remove();
                    progress = true;
                }
            }
        }
        builders.keySet().forEach(id -> LOGGER.error("Couldn't load advancement {}: missing parent", id));
        LOGGER.info("Loaded {} advancements", ADVANCEMENTS.size());
    }

    public static void add(Advancement advancement) {
        ADVANCEMENTS.put(advancement.m_138327_(), advancement);
    }

    public static Collection<Advancement> all() {
        return ADVANCEMENTS.values();
    }

    @Nullable
    public static Advancement get(ResourceLocation id) {
        return ADVANCEMENTS.get(id);
    }

    public static AdvancementProgress progress(ServerPlayer player, Advancement advancement) {
        return PROGRESS.computeIfAbsent(player.m_20148_(), k -> new HashMap<>())
                .computeIfAbsent(advancement.m_138327_(), k -> new AdvancementProgress(advancement));
    }

    public static boolean isDone(ServerPlayer player, ResourceLocation id) {
        Advancement a = ADVANCEMENTS.get(id);
        return a != null && progress(player, a).m_8193_();
    }

    public static boolean award(ServerPlayer player, Advancement advancement, String criterion) {
        AdvancementProgress p = progress(player, advancement);
        boolean wasDone = p.m_8193_();
        if (!p.m_8196_(criterion)) return false;
        // Only the chat message is handled on completion. Minecraft's player advancement tracking
        // also grants the advancement's rewards (experience, loot, recipes, function), which this
        // code never does.
        if (!wasDone && p.m_8193_()) {
            DisplayInfo d = advancement.m_138320_();
            if (d != null && d.m_14997_()) {
                player.m_213846_(Component.m_237110_("chat.type.advancement." + d.m_14992_().m_15548_(),
                        player.m_7755_(), d.m_14977_()));
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T extends CriterionTriggerInstance> void trigger(ServerPlayer player, CriterionTrigger<T> trigger, Predicate<T> test) {
        ResourceLocation tid = trigger.m_7295_();
        for (Advancement a : ADVANCEMENTS.values()) {
            AdvancementProgress p = progress(player, a);
            if (p.m_8193_()) continue;
            for (Map.Entry<String, Criterion> c : a.m_138325_().entrySet()) {
                CriterionTriggerInstance inst = c.getValue().m_11416_();
                if (inst == null || !tid.equals(inst.m_7294_())) continue;
                if (test.test((T) inst)) award(player, a, c.getKey());
            }
        }
    }

    public static void revokeAll(ServerPlayer player) {
        PROGRESS.remove(player.m_20148_());
    }

    public static void savePlayer(ServerPlayer player, Path worldDir) throws IOException {
        JsonObject json = new JsonObject();
        Map<ResourceLocation, AdvancementProgress> map = PROGRESS.getOrDefault(player.m_20148_(), Map.of());
        map.forEach((id, p) -> {
            // Each advancement that passes this check is written as a flat array of criterion
            // names. Minecraft's player advancement files instead map each advancement to its
            // criteria with the time each was obtained, plus a done flag and a DataVersion entry,
            // so the two formats don't match.
            if (!p.m_8198_()) return;
            JsonArray arr = new JsonArray();
            p.m_8219_().forEach(arr::add);
            json.add(id.toString(), arr);
        });
        Path file = worldDir.resolve("advancements").resolve(player.m_20148_() + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json.toString(), StandardCharsets.UTF_8);
    }

    public static void loadPlayer(ServerPlayer player, Path worldDir) throws IOException {
        Path file = worldDir.resolve("advancements").resolve(player.m_20148_() + ".json");
        if (!Files.exists(file)) return;
        JsonObject json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            Advancement a = ADVANCEMENTS.get(ResourceLocation.parse(e.getKey()));
            if (a == null) continue;
            AdvancementProgress p = progress(player, a);
            for (JsonElement c : e.getValue().getAsJsonArray()) p.m_8196_(c.getAsString());
        }
    }
}
