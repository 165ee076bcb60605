// Stand-in for Minecraft 1.20.1's Bootstrap: loads the vanilla content classes so their entries are registered.
package net.minecraft.server;

public class Bootstrap {
    private static final String[] VANILLA = {
            "net.minecraft.sounds.SoundEvents", "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.level.material.Fluids", "net.minecraft.world.item.Items",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraftforge.common.ForgeMod", "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.inventory.MenuType", "net.minecraft.world.item.crafting.RecipeType",
            "net.minecraft.world.item.crafting.RecipeSerializer", "net.minecraft.world.item.alchemy.Potions",
            "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.stats.Stats",
            "net.minecraft.advancements.CriteriaTriggers"};
    private static boolean done;

    /**
     * Only loads the listed classes and skips missing ones, while Minecraft's bootstrap also sets
     * up and freezes the built-in registries and redirects standard output to its log.
     */
    public static synchronized void m_135870_() { // bootStrap
        if (done) return;
        done = true;
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // not part of this stand-in
            }
        }
    }
}
