// Stand-in for Minecraft 1.20.1's SetNbtFunction: merges fixed NBT into the dropped stack.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;
import net.minecraft.nbt.CompoundTag;

public class SetNbtFunction {
    public static LootItemConditionalFunction.Builder<?> m_81187_(CompoundTag tag) { // setTag
        String snbt = tag.toString();
        return LootItemConditionalFunction.m_80683_(() -> {
            JsonObject o = LootItemFunction.json("minecraft:set_nbt");
            o.addProperty("tag", snbt);
            return o;
        });
    }
}
