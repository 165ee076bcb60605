// Stand-in for Minecraft 1.20.1's CraftingRecipeBuilder: shared state of the stand-in's recipe builders (result, criteria, group) and their JSON.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

public abstract class CraftingRecipeBuilder<B extends CraftingRecipeBuilder<B>> implements RecipeBuilder {
    protected final RecipeCategory category;
    protected final Item result;
    protected final int count;
    @Nullable protected String group;
    protected final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    protected CraftingRecipeBuilder(RecipeCategory category, Item result, int count) {
        this.category = category;
        this.result = result;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private B self() { return (B) this; }

    @Override
    public B m_126132_(String name, CriterionTriggerInstance trigger) {
        criteria.put(name, trigger);
        return self();
    }

    @Override
    public B m_126145_(@Nullable String group) {
        this.group = group;
        return self();
    }

    @Override
    public Item m_142372_() { return result; }

    /** The recipe's serializer (its "type"). */
    protected abstract RecipeSerializer<?> serializer();

    /** Writes the fields after "type". */
    protected abstract void write(JsonObject json);

    protected void validate(ResourceLocation id) {
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + id);
    }

    @Override
    public void m_126140_(Consumer<FinishedRecipe> output, ResourceLocation id) {
        validate(id);
        RecipeSerializer<?> type = serializer();
        JsonObject body = new JsonObject();
        write(body);
        output.accept(new FinishedRecipe() {
            @Override public void m_7917_(JsonObject json) { body.entrySet().forEach(e -> json.add(e.getKey(), e.getValue().deepCopy())); }
            @Override public ResourceLocation m_6445_() { return id; }
            @Override public RecipeSerializer<?> m_6637_() { return type; }
            // No unlock advancement is made here, so none is written; the real builders serialize
            // one from the criteria under recipes/<category>/.
            @Override public JsonObject m_5860_() { return null; }
            @Override public ResourceLocation m_6448_() { return null; }
        });
    }

    protected void writeGroup(JsonObject json) {
        if (group != null && !group.isEmpty()) json.addProperty("group", group);
    }

    /** The crafting book tab of a crafting recipe. */
    protected String craftingBookCategory() {
        return switch (category) {
            case BUILDING_BLOCKS -> "building";
            case TOOLS, COMBAT -> "equipment";
            case REDSTONE -> "redstone";
            default -> "misc";
        };
    }

    /** The recipe book tab of a cooking recipe, chosen by its result. */
    protected String cookingBookCategory() {
        // One rule serves every cooking recipe; in the real game this is the smelting rule, while
        // blasting picks only blocks or misc and smoking always gives food.
        if (result.m_41472_()) return "food";
        return result instanceof BlockItem ? "blocks" : "misc";
    }

    protected String resultId() { return BuiltInRegistries.f_257033_.m_7981_(result).toString(); }

    protected JsonObject resultObject() {
        JsonObject o = new JsonObject();
        o.addProperty("item", resultId());
        if (count > 1) o.addProperty("count", count);
        return o;
    }
}
