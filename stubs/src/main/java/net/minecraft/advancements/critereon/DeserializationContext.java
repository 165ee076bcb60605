// Stand-in for Minecraft 1.20.1's DeserializationContext: context for reading an advancement's criteria.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

public class DeserializationContext {
    private final ResourceLocation id;

    public DeserializationContext(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation m_25873_() { // getAdvancementId
        return id;
    }
}
