// Stand-in for Minecraft 1.20.1's EnchantmentHelper: enchantment levels stored in item NBT.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static CompoundTag m_182443_(@Nullable ResourceLocation id, int level) { // storeEnchantment
        CompoundTag t = new CompoundTag();
        t.m_128359_("id", String.valueOf(id));
        t.m_128376_("lvl", (short) level);
        return t;
    }

    @Nullable
    public static ResourceLocation m_182432_(Enchantment e) { // getEnchantmentId
        return BuiltInRegistries.f_256876_.m_7981_(e);
    }

    public static int m_44843_(Enchantment e, ItemStack stack) { // getItemEnchantmentLevel
        if (stack.m_41619_()) return 0;
        String id = String.valueOf(m_182432_(e));
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            if (id.equals(t.m_128461_("id"))) return Math.max(0, Math.min(255, t.m_128451_("lvl")));
        }
        return 0;
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) { // getEnchantments
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Enchantment e = BuiltInRegistries.f_256876_.m_7745_(ResourceLocation.parse(t.m_128461_("id")));
            // Levels are passed through unclamped here, unlike vanilla, which clamps each one to
            // 0..255.
            if (e != null) out.put(e, t.m_128451_("lvl"));
        }
        return out;
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) { // setEnchantments
        ListTag list = new ListTag();
        enchantments.forEach((e, lvl) -> list.add(m_182443_(m_182432_(e), lvl)));
        // Enchanted books also get an Enchantments list here, where vanilla writes theirs to
        // StoredEnchantments.
        if (list.isEmpty()) stack.m_41749_("Enchantments");
        else stack.m_41784_().m_128365_("Enchantments", list);
    }

    public static int m_44836_(Enchantment e, LivingEntity entity) { // getEnchantmentLevel
        int best = 0;
        // Every equipment slot is checked here, where vanilla looks only in the slots the
        // enchantment applies to.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            best = Math.max(best, m_44843_(e, entity.m_6844_(slot)));
        }
        return best;
    }

    public static boolean m_44938_(LivingEntity entity) { // hasFrostWalker
        return m_44843_(Enchantments.f_44974_, entity.m_6844_(EquipmentSlot.FEET)) > 0;
    }
}
