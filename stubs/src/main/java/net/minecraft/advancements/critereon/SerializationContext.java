// Stand-in for Minecraft 1.20.1's SerializationContext: context for writing criteria to JSON.
package net.minecraft.advancements.critereon;

public class SerializationContext {
    public static final SerializationContext f_64768_ = new SerializationContext(); // INSTANCE
}
