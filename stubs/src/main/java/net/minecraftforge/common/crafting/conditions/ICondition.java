// Stand-in for Forge 47's ICondition: a data-load condition (recipes are skipped when it is false).
package net.minecraftforge.common.crafting.conditions;

import net.minecraft.resources.ResourceLocation;

public interface ICondition {
    ResourceLocation getID();

    boolean test(IContext context);

    interface IContext {
        IContext EMPTY = new IContext() { };
    }
}
