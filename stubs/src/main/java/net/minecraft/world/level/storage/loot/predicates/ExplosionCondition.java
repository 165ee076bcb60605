// Stand-in for Minecraft 1.20.1's ExplosionCondition: the drop survives an explosion with 1/radius odds.
package net.minecraft.world.level.storage.loot.predicates;

public class ExplosionCondition {
    public static LootItemCondition.Builder m_81661_() { // survivesExplosion
        return () -> () -> LootItemCondition.json("minecraft:survives_explosion");
    }
}
