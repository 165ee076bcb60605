// Stand-in for Minecraft 1.20.1's SoundEvents: the vanilla sound events the mod names, registered under minecraft: ids.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Each field is made through vanilla() when this class initializes, so these sounds enter the
 * sound event registry at that point; other paths join it only when vanilla() is called for them.
 */
public final class SoundEvents {
    public static final SoundEvent f_11674_ = vanilla("item.armor.equip_chain"); // ARMOR_EQUIP_CHAIN
    public static final SoundEvent f_11675_ = vanilla("item.armor.equip_diamond"); // ARMOR_EQUIP_DIAMOND
    public static final SoundEvent f_11676_ = vanilla("item.armor.equip_gold"); // ARMOR_EQUIP_GOLD
    public static final SoundEvent f_11677_ = vanilla("item.armor.equip_iron"); // ARMOR_EQUIP_IRON
    public static final SoundEvent f_11678_ = vanilla("item.armor.equip_leather"); // ARMOR_EQUIP_LEATHER
    public static final SoundEvent f_11679_ = vanilla("item.armor.equip_netherite"); // ARMOR_EQUIP_NETHERITE
    public static final SoundEvent f_11778_ = vanilla("item.bucket.empty"); // BUCKET_EMPTY
    public static final SoundEvent f_11781_ = vanilla("item.bucket.fill"); // BUCKET_FILL
    public static final SoundEvent f_11860_ = vanilla("entity.ender_dragon.growl"); // ENDER_DRAGON_GROWL
    public static final SoundEvent f_11872_ = vanilla("block.fence_gate.close"); // FENCE_GATE_CLOSE
    public static final SoundEvent f_11873_ = vanilla("block.fence_gate.open"); // FENCE_GATE_OPEN
    public static final SoundEvent f_11911_ = vanilla("entity.generic.drink"); // GENERIC_DRINK
    public static final SoundEvent f_11912_ = vanilla("entity.generic.eat"); // GENERIC_EAT
    public static final SoundEvent f_11913_ = vanilla("entity.generic.explode"); // GENERIC_EXPLODE
    public static final SoundEvent f_11917_ = vanilla("entity.generic.splash"); // GENERIC_SPLASH
    public static final SoundEvent f_11937_ = vanilla("block.fire.extinguish"); // FIRE_EXTINGUISH
    public static final SoundEvent f_11970_ = vanilla("item.honey_bottle.drink"); // HONEY_DRINK
    public static final SoundEvent f_12011_ = vanilla("block.iron_trapdoor.close"); // IRON_TRAPDOOR_CLOSE
    public static final SoundEvent f_12012_ = vanilla("block.iron_trapdoor.open"); // IRON_TRAPDOOR_OPEN
    public static final SoundEvent f_12031_ = vanilla("block.lava.extinguish"); // LAVA_EXTINGUISH
    public static final SoundEvent f_12055_ = vanilla("block.iron_door.close"); // IRON_DOOR_CLOSE
    public static final SoundEvent f_12056_ = vanilla("block.iron_door.open"); // IRON_DOOR_OPEN
    public static final SoundEvent f_12066_ = vanilla("block.metal_pressure_plate.click_off"); // METAL_PRESSURE_PLATE_CLICK_OFF
    public static final SoundEvent f_12067_ = vanilla("block.metal_pressure_plate.click_on"); // METAL_PRESSURE_PLATE_CLICK_ON
    public static final SoundEvent f_12317_ = vanilla("entity.ravager.roar"); // RAVAGER_ROAR
    public static final SoundEvent f_12442_ = vanilla("block.stone.break"); // STONE_BREAK
    public static final SoundEvent f_12443_ = vanilla("block.stone_button.click_off"); // STONE_BUTTON_CLICK_OFF
    public static final SoundEvent f_12444_ = vanilla("block.stone_button.click_on"); // STONE_BUTTON_CLICK_ON
    public static final SoundEvent f_12473_ = vanilla("entity.snowball.throw"); // SNOWBALL_THROW
    public static final SoundEvent f_12563_ = vanilla("entity.wither.spawn"); // WITHER_SPAWN
    public static final SoundEvent f_144243_ = vanilla("block.amethyst_block.chime"); // AMETHYST_BLOCK_CHIME
    public static final SoundEvent BOTTLE_FILL = vanilla("item.bottle.fill");

    private SoundEvents() {
    }

    // The vanilla sound event with this path, registered on first request (for stand-in code that needs more).
    public static SoundEvent vanilla(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        SoundEvent existing = BuiltInRegistries.f_256894_.m_7745_(id);
        // A sound already registered under the id is returned, so a field and any later call for
        // the same path share one instance; an unknown path gets a new variable-range event,
        // registered before it is returned.
        if (existing != null) return existing;
        SoundEvent e = SoundEvent.m_262824_(id);
        BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256894_, path, e);
        return e;
    }
}
