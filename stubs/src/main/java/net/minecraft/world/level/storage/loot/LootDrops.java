// Stand-in's own loot: the loot tables read from data/*/loot_tables on the classpath, and a broken block's drops
// worked out from its table's JSON (the entry, condition, function and number kinds the mod's tables use).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.ClasspathData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class LootDrops {
    private static Map<ResourceLocation, JsonElement> tables = Map.of();

    /** What a block table's conditions and functions read: the broken state, its block entity, the breaker, the tool, the blast. */
    private record Context(BlockState state, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool, float radius,
                           RandomSource random) {
        int level(String enchantment) {
            Enchantment e = BuiltInRegistries.f_256876_.m_7745_(ResourceLocation.parse(enchantment));
            return e == null ? 0 : EnchantmentHelper.m_44843_(e, tool);
        }
    }

    private LootDrops() {
    }

    public static void load() {
        tables = ClasspathData.load("loot_tables");
    }

    /** The drops of a broken block by its table blocks/<id>; without one, a vanilla block drops itself and a mod block nothing. radius is 0 without a blast. */
    public static List<ItemStack> block(BlockState state, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool,
                                        float radius, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        ResourceLocation id = state.m_60734_().id();
        if (id == null || state.m_60734_().properties().noLootTable) return out;
        JsonElement table = tables.get(ResourceLocation.fromNamespaceAndPath(id.m_135827_(), "blocks/" + id.m_135815_()));
        if (table == null) {
            // The game's own tables can't be had: a vanilla block without one drops itself, as its plain table does.
            Item self = state.m_60734_().m_5456_();
            if (id.m_135827_().equals("minecraft") && self != Items.f_41852_ && survivesBlast(radius, random))
                out.add(new ItemStack(self));
            return out;
        }
        Context c = new Context(state, blockEntity, entity, tool, radius, random);
        JsonObject t = table.getAsJsonObject();
        for (JsonElement p : list(t, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!passes(pool, c)) continue;
            // Only rolls count here, and bonus_rolls and the breaker's luck add nothing, while the
            // game adds floor(bonus_rolls × luck) extra rolls.
            for (int roll = count(pool.get("rolls"), random); roll > 0; roll--) {
                List<JsonObject> entries = new ArrayList<>();
                for (JsonElement e : list(pool, "entries")) expand(e.getAsJsonObject(), c, entries);
                int total = 0;
                // Weights here ignore quality and luck. Only item entries take a share, so an
                // empty entry, which in the game holds a weighted slot that drops nothing, here
                // does not dilute the odds of the rest.
                for (JsonObject e : entries) total += e.has("weight") ? e.get("weight").getAsInt() : 1;
                if (total <= 0) continue;
                int pick = random.m_188503_(total);
                for (JsonObject e : entries) {
                    pick -= e.has("weight") ? e.get("weight").getAsInt() : 1;
                    if (pick >= 0) continue;
                    Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(e.get("name").getAsString()));
                    if (item == null) break;
                    ItemStack stack = apply(t, apply(pool, apply(e, new ItemStack(item), c), c), c);
                    while (stack.m_41613_() > stack.m_41741_()) out.add(stack.m_41620_(stack.m_41741_()));
                    if (!stack.m_41619_()) out.add(stack);
                    break;
                }
            }
        }
        return out;
    }

    /** Adds the item entries an entry gives when its conditions pass; alternatives give their first child that does. */
    private static boolean expand(JsonObject entry, Context c, List<JsonObject> out) {
        if (!passes(entry, c)) return false;
        switch (kind(entry, "type")) {
            case "item" -> out.add(entry);
            case "alternatives" -> {
                for (JsonElement child : list(entry, "children")) if (expand(child.getAsJsonObject(), c, out)) return true;
                return false;
            }
            // Entry kinds other than item and alternatives, such as empty, tag, loot_table, group
            // or sequence, give nothing here, while the game handles each of them.
            default -> { return false; }
        }
        return true;
    }

    private static boolean passes(JsonObject o, Context c) {
        for (JsonElement e : list(o, "conditions")) if (!condition(e.getAsJsonObject(), c)) return false;
        return true;
    }

    private static boolean condition(JsonObject o, Context c) {
        return switch (kind(o, "condition")) {
            case "block_state_property" -> ResourceLocation.parse(o.get("block").getAsString()).equals(c.state.m_60734_().id())
                    && StatePropertiesPredicate.m_67679_(o.get("properties")).m_67667_(c.state);
            case "match_tool" -> {
                JsonObject predicate = o.getAsJsonObject("predicate");
                // Only the predicate's enchantments list is checked here; items, tag, count,
                // durability and other parts of the game's item predicate are ignored, so a tool
                // matching only on those parts still passes.
                for (JsonElement e : predicate == null ? new JsonArray() : list(predicate, "enchantments")) {
                    JsonObject ench = e.getAsJsonObject();
                    if (!within(ench.get("levels"), c.level(ench.get("enchantment").getAsString()))) yield false;
                }
                yield !c.tool.m_41619_();
            }
            case "random_chance" -> c.random.m_188501_() < o.get("chance").getAsFloat();
            case "survives_explosion" -> survivesBlast(c.radius, c.random);
            case "table_bonus" -> {
                JsonArray chances = o.getAsJsonArray("chances");
                int level = Math.min(c.level(o.get("enchantment").getAsString()), chances.size() - 1);
                yield c.random.m_188501_() < chances.get(level).getAsFloat();
            }
            // An unknown condition kind simply fails here, which skips whatever it guards, while
            // the game rejects such a table when reading it.
            default -> false;
        };
    }

    private static ItemStack apply(JsonObject o, ItemStack stack, Context c) {
        for (JsonElement e : list(o, "functions")) {
            JsonObject f = e.getAsJsonObject();
            if (passes(f, c)) stack = function(f, stack, c);
        }
        return stack;
    }

    private static ItemStack function(JsonObject f, ItemStack stack, Context c) {
        switch (kind(f, "function")) {
            case "set_count" -> {
                boolean add = f.has("add") && f.get("add").getAsBoolean();
                stack.m_41764_((add ? stack.m_41613_() : 0) + count(f.get("count"), c.random));
            }
            case "apply_bonus" -> {
                int level = c.level(f.get("enchantment").getAsString());
                if (level <= 0) break;
                if (f.get("formula").getAsString().endsWith("ore_drops"))
                    stack.m_41764_(stack.m_41613_() * (Math.max(0, c.random.m_188503_(level + 2) - 1) + 1));
                else if (f.get("formula").getAsString().endsWith("uniform_bonus_count")) {
                    int multiplier = f.has("parameters") ? f.getAsJsonObject("parameters").get("bonusMultiplier").getAsInt() : 1;
                    stack.m_41764_(stack.m_41613_() + c.random.m_188503_(multiplier * level + 1));
                }
            }
            case "copy_nbt" -> {
                String source = f.get("source").getAsString();
                // Source and target are read as top-level tag keys rather than NBT paths, and each
                // op's kind is ignored, so every op replaces; the game follows paths and also
                // supports append and merge.
                CompoundTag from = source.equals("block_entity") && c.blockEntity != null ? c.blockEntity.m_187480_()
                        : source.equals("this") && c.entity != null ? c.entity.m_20240_(new CompoundTag()) : null;
                for (JsonElement e : from == null ? new JsonArray() : list(f, "ops")) {
                    Tag value = from.m_128423_(e.getAsJsonObject().get("source").getAsString());
                    if (value != null) stack.m_41784_().m_128365_(e.getAsJsonObject().get("target").getAsString(), value.m_6426_());
                }
            }
            case "set_nbt" -> {
                try {
                    stack.m_41784_().merge(TagParser.m_129359_(f.get("tag").getAsString()));
                } catch (CommandSyntaxException e) {
                    throw new IllegalArgumentException("Bad set_nbt tag " + f.get("tag"), e);
                }
            }
            case "enchant_randomly" -> {
                // With no list, the game draws only discoverable enchantments that the item can
                // take, and it turns a book into an enchanted book. Here any registered
                // enchantment can be chosen, and the item type stays as it is.
                List<Enchantment> options = new ArrayList<>();
                for (JsonElement e : list(f, "enchantments"))
                    options.add(BuiltInRegistries.f_256876_.m_7745_(ResourceLocation.parse(e.getAsString())));
                if (!f.has("enchantments")) BuiltInRegistries.f_256876_.forEach(options::add);
                options.removeIf(e -> e == null);
                if (options.isEmpty()) break;
                Enchantment e = options.get(c.random.m_188503_(options.size()));
                stack.m_41663_(e, e.m_44702_() + c.random.m_188503_(e.m_6586_() - e.m_44702_() + 1));
            }
            case "explosion_decay" -> {
                if (c.radius <= 0) break;
                int kept = 0;
                for (int i = stack.m_41613_(); i > 0; i--) if (survivesBlast(c.radius, c.random)) kept++;
                stack.m_41764_(kept);
            }
            // Function kinds not listed leave the stack unchanged here instead of being rejected
            // as in the game.
            default -> { }
        }
        return stack;
    }

    /** Whether one block or item survives a blast of the radius: always without one (0), else with chance 1 / radius. */
    private static boolean survivesBlast(float radius, RandomSource random) {
        return radius <= 0 || random.m_188501_() <= 1.0F / radius;
    }

    /** A number as a whole count: a constant, or uniform between min and max (both included). */
    private static int count(JsonElement n, RandomSource random) {
        if (n.isJsonPrimitive()) return (int) Math.floor(n.getAsFloat());
        JsonObject o = n.getAsJsonObject();
        if (kind(o, "type").equals("constant")) return (int) Math.floor(o.get("value").getAsFloat());
        int min = count(o.get("min"), random), max = count(o.get("max"), random);
        return max <= min ? min : min + random.m_188503_(max - min + 1);
    }

    /** An enchantment level against a level predicate: an exact number or {min, max}; none asks for 1 or more. */
    private static boolean within(@Nullable JsonElement levels, int level) {
        if (levels == null) return level >= 1;
        if (levels.isJsonPrimitive()) return level == levels.getAsInt();
        JsonObject r = levels.getAsJsonObject();
        return (!r.has("min") || level >= r.get("min").getAsInt()) && (!r.has("max") || level <= r.get("max").getAsInt());
    }

    private static String kind(JsonObject o, String key) {
        String type = o.has(key) ? o.get(key).getAsString() : "";
        return type.startsWith("minecraft:") ? type.substring("minecraft:".length()) : type;
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }
}
