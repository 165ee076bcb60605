// Stand-in for Forge 47's StrictNBTIngredient: matches one item with exactly the given NBT.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Objects;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class StrictNBTIngredient extends Ingredient {
    private final ItemStack stack;

    protected StrictNBTIngredient(ItemStack stack) {
        super(Stream.of(new Ingredient.ItemValue(stack)));
        this.stack = stack;
    }

    public static StrictNBTIngredient of(ItemStack stack) {
        return new StrictNBTIngredient(stack);
    }

    @Override
    public boolean test(@Nullable ItemStack input) {
        if (input == null) return false;
        // Compares the plain NBT tags with Objects.equals, while Forge compares them with
        // areShareTagsEqual, which also takes the stacks' capabilities into account.
        return stack.m_41720_() == input.m_41720_() && stack.m_41773_() == input.m_41773_()
                && Objects.equals(stack.m_41783_(), input.m_41783_());
    }

    @Override
    public boolean isSimple() {
        return false;
    }

    @Override
    public JsonElement m_43942_() { // toJson
        JsonObject json = new JsonObject();
        json.addProperty("type", "forge:nbt");
        json.addProperty("item", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())));
        json.addProperty("count", stack.m_41613_());
        if (stack.m_41782_()) json.addProperty("nbt", stack.m_41783_().toString());
        return json;
    }

    static CompoundTag nbt(JsonElement e) {
        return PartialNBTIngredient.parse(e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static StrictNBTIngredient fromJson(JsonObject json) {
        ItemStack s = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(json.get("item").getAsString())),
                json.has("count") ? json.get("count").getAsInt() : 1);
        if (json.has("nbt")) s.m_41751_(nbt(json.get("nbt")));
        return new StrictNBTIngredient(s);
    }
}
