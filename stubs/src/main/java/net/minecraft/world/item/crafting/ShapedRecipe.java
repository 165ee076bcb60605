// Stand-in for Minecraft 1.20.1's ShapedRecipe: a patterned crafting recipe, plus the JSON item helpers recipes share.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    final int width;
    final int height;
    final NonNullList<Ingredient> recipeItems;
    final ItemStack result;
    private final ResourceLocation id;
    final String group;

    public ShapedRecipe(ResourceLocation id, String group, int width, int height, NonNullList<Ingredient> items, ItemStack result) {
        this.id = id;
        this.group = group;
        this.width = width;
        this.height = height;
        this.recipeItems = items;
        this.result = result;
    }

    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44076_; }
    @Override public String m_6076_() { return group; }
    @Override public ItemStack m_8043_(RegistryAccess registries) { return result; }
    @Override public NonNullList<Ingredient> m_7527_() { return recipeItems; }
    @Override public boolean m_8004_(int w, int h) { return w >= width && h >= height; }
    public int getRecipeWidth() { return width; }
    public int getRecipeHeight() { return height; }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) { // matches
        for (int x = 0; x <= grid.m_39347_() - width; x++) {
            for (int y = 0; y <= grid.m_39346_() - height; y++) {
                if (matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int ox, int oy, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int rx = x - ox, ry = y - oy;
                Ingredient ing = Ingredient.f_43901_;
                if (rx >= 0 && ry >= 0 && rx < width && ry < height) {
                    ing = recipeItems.get(mirrored ? width - rx - 1 + ry * width : rx + ry * width);
                }
                if (!ing.test(grid.m_8020_(x + y * grid.m_39347_()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) { // assemble
        return result.m_41777_();
    }

    public static Item m_151278_(JsonObject json) { // itemFromJson
        String id = json.get("item").getAsString();
        Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(id));
        if (item == null) throw new JsonParseException("Unknown item '" + id + "'");
        if (item == Items.f_41852_) throw new JsonParseException("Invalid item: " + id);
        return item;
    }

    public static ItemStack m_151274_(JsonObject json) { // itemStackFromJson
        Item item = m_151278_(json);
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonParseException("Invalid output count: " + count);
        ItemStack stack = new ItemStack(item, count);
        if (json.has("nbt")) stack.m_41751_(nbtFromJson(json.get("nbt")));
        return stack;
    }

    static CompoundTag nbtFromJson(JsonElement nbt) {
        try {
            return TagParser.m_129359_(nbt.isJsonPrimitive() ? nbt.getAsString() : nbt.toString());
        } catch (Exception e) {
            throw new JsonParseException("Invalid NBT entry: " + e.getMessage());
        }
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) { // fromJson
            Map<String, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("key").entrySet()) {
                if (e.getKey().length() != 1) throw new JsonParseException("Invalid key entry: '" + e.getKey() + "'");
                if (" ".equals(e.getKey())) throw new JsonParseException("Invalid key entry: ' ' is a reserved symbol.");
                key.put(e.getKey(), Ingredient.m_288218_(e.getValue(), false));
            }
            key.put(" ", Ingredient.f_43901_);
            // No pattern checks are made here. Minecraft rejects empty patterns, more rows or
            // columns than the crafting size limit (3 by default), rows of unequal width and
            // unused key symbols, and it trims blank edge rows and columns. Here shorter rows are
            // padded with f_43901_.
            JsonArray rows = json.getAsJsonArray("pattern");
            String[] pattern = new String[rows.size()];
            int w = 0;
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = rows.get(i).getAsString();
                w = Math.max(w, pattern[i].length());
            }
            int h = pattern.length;
            NonNullList<Ingredient> items = NonNullList.m_122780_(w * h, Ingredient.f_43901_);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < pattern[y].length(); x++) {
                    String c = pattern[y].substring(x, x + 1);
                    Ingredient ing = key.get(c);
                    if (ing == null) throw new JsonParseException("Pattern references symbol '" + c + "' but it's not defined in the key");
                    items.set(x + w * y, ing);
                }
            }
            // The category and show_notification fields that Minecraft reads are ignored here.
            String group = json.has("group") ? json.get("group").getAsString() : "";
            return new ShapedRecipe(id, group, w, h, items, m_151274_(json.getAsJsonObject("result")));
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) { // fromNetwork
            // This layout lacks the category enum after the group and the show_notification
            // boolean after the result, so it does not match Minecraft's packet; toNetwork below
            // mirrors it.
            int w = buf.m_130242_();
            int h = buf.m_130242_();
            String group = buf.m_130277_();
            NonNullList<Ingredient> items = NonNullList.m_122780_(w * h, Ingredient.f_43901_);
            for (int i = 0; i < items.size(); i++) items.set(i, Ingredient.m_43940_(buf));
            return new ShapedRecipe(id, group, w, h, items, buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe r) { // toNetwork
            buf.m_130130_(r.width);
            buf.m_130130_(r.height);
            buf.m_130070_(r.group);
            for (Ingredient i : r.recipeItems) i.m_43923_(buf);
            buf.m_130055_(r.result);
        }
    }
}
