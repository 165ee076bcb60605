// Stand-in for Minecraft 1.20.1's ApplyExplosionDecay: items of the stack may be lost in an explosion.
package net.minecraft.world.level.storage.loot.functions;

public class ApplyExplosionDecay {
    public static LootItemConditionalFunction.Builder<?> m_80037_() { // explosionDecay
        return LootItemConditionalFunction.m_80683_(() -> LootItemFunction.json("minecraft:explosion_decay"));
    }
}
