// Stand-in for Minecraft 1.20.1's Ingredient: a test for recipe inputs (items, item tags, or Forge NBT variants).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.crafting.CraftingHelper;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(new Value[0]); // EMPTY

    private final Value[] values;
    @Nullable private ItemStack[] itemStacks;

    protected Ingredient(Value[] values) {
        this.values = values;
    }

    protected Ingredient(Stream<? extends Value> values) {
        this(values.toArray(Value[]::new));
    }

    public ItemStack[] m_43908_() { // getItems
        if (itemStacks != null) return itemStacks;
        List<ItemStack> out = new ArrayList<>();
        boolean tags = false;
        for (Value v : values) {
            out.addAll(v.m_6223_());
            tags |= v instanceof TagValue;
        }
        ItemStack[] items = out.toArray(ItemStack[]::new);
        // Only tag-free results are cached here, and duplicate stacks are kept; Minecraft caches
        // the first result and removes duplicate stacks.
        if (!tags) itemStacks = items;
        return items;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (values.length == 0) return stack.m_41619_();
        for (Value v : values) {
            if (v instanceof TagValue t ? t.tag.contains(stack.m_41720_()) : v.m_6223_().stream().anyMatch(s -> s.m_150930_(stack.m_41720_()))) {
                return true;
            }
        }
        return false;
    }

    public boolean m_43947_() { // isEmpty
        return values.length == 0;
    }

    public boolean isSimple() {
        return true;
    }

    public void m_43923_(FriendlyByteBuf buf) { // toNetwork
        ItemStack[] items = m_43908_();
        buf.m_130130_(items.length);
        for (ItemStack s : items) buf.m_130055_(s);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) { // fromNetwork
        // A count of -1 just yields an ingredient with no values here, while Forge treats it as a
        // marker and then reads a custom ingredient.
        int n = buf.m_130242_();
        List<Value> vals = new ArrayList<>();
        for (int i = 0; i < n; i++) vals.add(new ItemValue(buf.m_130267_()));
        return new Ingredient(vals.toArray(Value[]::new));
    }

    public JsonElement m_43942_() { // toJson
        if (values.length == 1) return values[0].m_6544_();
        JsonArray arr = new JsonArray();
        for (Value v : values) arr.add(v.m_6544_());
        return arr;
    }

    public static Ingredient m_43917_(@Nullable JsonElement json) { // fromJson
        return m_288218_(json, true);
    }

    public static Ingredient m_288218_(@Nullable JsonElement json, boolean allowEmpty) { // fromJson
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) return CraftingHelper.getIngredient(json.getAsJsonObject());
        if (json.isJsonObject()) return new Ingredient(new Value[]{m_43919_(json.getAsJsonObject())});
        if (json.isJsonArray()) {
            JsonArray arr = json.getAsJsonArray();
            if (arr.isEmpty() && !allowEmpty) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            List<Value> vals = new ArrayList<>();
            for (JsonElement e : arr) {
                if (!e.isJsonObject()) throw new JsonSyntaxException("Expected item to be object");
                // A typed Forge ingredient inside an array fails here, because each element goes
                // straight to the item/tag parser; Forge parses each array element as a full
                // ingredient.
                vals.add(m_43919_(e.getAsJsonObject()));
            }
            return new Ingredient(vals.toArray(Value[]::new));
        }
        throw new JsonSyntaxException("Expected item to be object or array of objects");
    }

    public static Value m_43919_(JsonObject json) { // valueFromJson
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            return new ItemValue(new ItemStack(ShapedRecipe.m_151278_(json)));
        }
        if (json.has("tag")) {
            ResourceLocation id = ResourceLocation.parse(json.get("tag").getAsString());
            return new TagValue(TagKey.m_203882_(Registries.f_256913_, id));
        }
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }

    public static Ingredient m_43929_(ItemLike... items) { // of
        return m_43921_(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient m_43927_(ItemStack... stacks) { // of
        return m_43921_(Arrays.stream(stacks));
    }

    public static Ingredient m_43921_(Stream<ItemStack> stacks) { // of
        // An empty result is a new instance, not the f_43901_ singleton that Minecraft's of
        // methods return, so identity checks against f_43901_ fail.
        return new Ingredient(stacks.filter(s -> !s.m_41619_()).map(ItemValue::new));
    }

    public static Ingredient m_204132_(TagKey<Item> tag) { // of
        return new Ingredient(new Value[]{new TagValue(tag)});
    }

    public interface Value {
        java.util.Collection<ItemStack> m_6223_(); // getItems

        JsonObject m_6544_(); // serialize
    }

    public static class ItemValue implements Value {
        private final ItemStack item;

        public ItemValue(ItemStack item) {
            this.item = item;
        }

        @Override public java.util.Collection<ItemStack> m_6223_() { return List.of(item); }

        @Override
        public JsonObject m_6544_() {
            JsonObject o = new JsonObject();
            o.addProperty("item", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(item.m_41720_())));
            return o;
        }
    }

    public static class TagValue implements Value {
        private final TagKey<Item> tag;

        public TagValue(TagKey<Item> tag) {
            this.tag = tag;
        }

        @Override
        public java.util.Collection<ItemStack> m_6223_() {
            List<ItemStack> out = new ArrayList<>();
            for (Item item : BuiltInRegistries.f_257033_) {
                if (tag.contains(item)) out.add(new ItemStack(item));
            }
            return out;
        }

        @Override
        public JsonObject m_6544_() {
            JsonObject o = new JsonObject();
            o.addProperty("tag", tag.f_203868_().toString());
            return o;
        }
    }

    static class JsonSyntaxException extends JsonParseException {
        JsonSyntaxException(String msg) {
            super(msg);
        }
    }
}
