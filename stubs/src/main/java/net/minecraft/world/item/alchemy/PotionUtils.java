// Stand-in for Minecraft 1.20.1's PotionUtils: reads and writes the potion stored in an item's NBT.
package net.minecraft.world.item.alchemy;

import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class PotionUtils {
    public static final String f_150890_ = "Potion"; // TAG_POTION

    private PotionUtils() {
    }

    public static Potion m_43579_(ItemStack stack) { // getPotion
        return m_43577_(stack.m_41783_());
    }

    public static Potion m_43577_(@Nullable CompoundTag tag) { // getPotion
        return tag == null ? Potions.f_43598_ : Potion.m_43489_(tag.m_128461_(f_150890_));
    }

    public static ItemStack m_43549_(ItemStack stack, Potion potion) { // setPotion
        ResourceLocation id = BuiltInRegistries.f_256980_.m_7981_(potion);
        if (potion == Potions.f_43598_) stack.m_41749_(f_150890_);
        else stack.m_41784_().m_128359_(f_150890_, String.valueOf(id));
        return stack;
    }
}
