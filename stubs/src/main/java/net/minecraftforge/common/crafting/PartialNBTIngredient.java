// Stand-in for Forge 47's PartialNBTIngredient: matches items whose NBT contains the given tags.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class PartialNBTIngredient extends Ingredient {
    private final Set<Item> items;
    private final CompoundTag nbt;

    protected PartialNBTIngredient(Set<Item> items, CompoundTag nbt) {
        super(items.stream().map(item -> {
            ItemStack s = new ItemStack(item);
            s.m_41751_(nbt.m_6426_());
            return new Ingredient.ItemValue(s);
        }));
        this.items = items;
        this.nbt = nbt;
    }

    public static PartialNBTIngredient of(CompoundTag nbt, ItemLike... items) {
        return new PartialNBTIngredient(Arrays.stream(items).map(ItemLike::m_5456_).collect(Collectors.toSet()), nbt);
    }

    public static PartialNBTIngredient of(ItemLike item, CompoundTag nbt) {
        return of(nbt, item);
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        return stack != null && items.contains(stack.m_41720_()) && contains(stack.m_41783_(), nbt);
    }

    static boolean contains(@Nullable Tag actual, Tag wanted) {
        if (wanted instanceof CompoundTag w) {
            if (!(actual instanceof CompoundTag a)) return false;
            for (String key : w.m_128431_()) {
                if (!contains(a.m_128423_(key), w.m_128423_(key))) return false;
            }
            return true;
        }
        // Lists and every other non-compound tag must be equal here; Forge's partial comparison
        // instead accepts an actual list that holds a match for each wanted element.
        return wanted.equals(actual);
    }

    @Override
    public boolean isSimple() {
        return false;
    }

    @Override
    public JsonElement m_43942_() { // toJson
        JsonObject json = new JsonObject();
        json.addProperty("type", "forge:partial_nbt");
        if (items.size() == 1) {
            json.addProperty("item", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(items.iterator().next())));
        } else {
            JsonArray arr = new JsonArray();
            items.stream().map(i -> String.valueOf(BuiltInRegistries.f_257033_.m_7981_(i))).sorted().forEach(arr::add);
            json.add("items", arr);
        }
        json.addProperty("nbt", nbt.toString());
        return json;
    }

    static PartialNBTIngredient fromJson(JsonObject json) {
        Stream<String> ids = json.has("items")
                ? json.getAsJsonArray("items").asList().stream().map(JsonElement::getAsString)
                : Stream.of(json.get("item").getAsString());
        Set<Item> items = ids.map(id -> BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(id))).collect(Collectors.toSet());
        return new PartialNBTIngredient(items, StrictNBTIngredient.nbt(json.get("nbt")));
    }

    static CompoundTag parse(String snbt) {
        try {
            return TagParser.m_129359_(snbt);
        } catch (Exception e) {
            throw new com.google.gson.JsonParseException("Invalid NBT entry: " + e.getMessage());
        }
    }
}
