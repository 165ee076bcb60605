// Stand-in for Minecraft 1.20.1's ConditionUserBuilder: loot builders that accept conditions.
package net.minecraft.world.level.storage.loot.predicates;

public interface ConditionUserBuilder<T extends ConditionUserBuilder<T>> {
    T m_79080_(LootItemCondition.Builder condition); // when

    T m_79073_(); // unwrap
}
