// Stand-in for Minecraft 1.20.1's InventoryChangeTrigger: fires when a player's inventory holds the listed items.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class InventoryChangeTrigger extends SimpleCriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
    static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("minecraft", "inventory_changed");

    @Override
    public ResourceLocation m_7295_() {
        return ID;
    }

    @Override
    protected TriggerInstance m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context) {
        List<Set<Item>> predicates = new ArrayList<>();
        if (json.has("items")) {
            for (JsonElement e : json.getAsJsonArray("items")) {
                Set<Item> any = new HashSet<>();
                JsonObject o = e.getAsJsonObject();
                // Only each entry's list of item ids is read. The game also reads slot bounds and
                // the rest of an item predicate, such as tag, count, durability and NBT.
                if (o.has("items")) {
                    for (JsonElement id : o.getAsJsonArray("items")) {
                        Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(id.getAsString()));
                        if (item != null) any.add(item);
                    }
                }
                predicates.add(any);
            }
        }
        return new TriggerInstance(player, predicates);
    }

    /**
     * This takes no changed-stack argument, unlike the game's trigger(player, inventory, stack).
     * Each instance is tested only against item counts in the whole inventory.
     */
    public void m_43149_(ServerPlayer player, Inventory inventory) { // trigger
        m_66234_(player, instance -> instance.m_43186_(inventory));
    }

    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        private final List<Set<Item>> items;

        public TriggerInstance(ContextAwarePredicate player, List<Set<Item>> items) {
            super(ID, player);
            this.items = items;
        }

        public static TriggerInstance m_43199_(ItemLike... items) { // hasItems
            List<Set<Item>> list = new ArrayList<>();
            for (ItemLike i : items) list.add(Set.of(i.m_5456_()));
            return new TriggerInstance(ContextAwarePredicate.f_285567_, list);
        }

        public boolean m_43186_(Inventory inventory) { // matches
            for (Set<Item> any : items) {
                boolean found = false;
                for (Item i : any) if (inventory.m_18947_(i) > 0) { found = true; break; }
                if (!found) return false;
            }
            return true;
        }

        @Override
        public JsonObject m_7683_(SerializationContext context) {
            JsonObject json = super.m_7683_(context);
            JsonArray arr = new JsonArray();
            for (Set<Item> any : items) {
                JsonObject o = new JsonObject();
                JsonArray ids = new JsonArray();
                any.forEach(i -> ids.add(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(i))));
                o.add("items", ids);
                arr.add(o);
            }
            json.add("items", arr);
            return json;
        }
    }
}
