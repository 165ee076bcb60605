// Stand-in for Minecraft 1.20.1's FunctionUserBuilder: loot builders that accept functions.
package net.minecraft.world.level.storage.loot.functions;

public interface FunctionUserBuilder<T extends FunctionUserBuilder<T>> {
    T m_79078_(LootItemFunction.Builder function); // apply

    T m_79073_(); // unwrap
}
