// Stand-in for Minecraft 1.20.1's MenuType: a registered kind of container menu and its factory.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    public T m_39985_(int id, Inventory inventory) { // create
        return constructor.m_39994_(id, inventory);
    }

    public T create(int id, Inventory inventory, FriendlyByteBuf extraData) {
        if (constructor instanceof net.minecraftforge.network.IContainerFactory<T> f) return f.create(id, inventory, extraData);
        return m_39985_(id, inventory);
    }

    public FeatureFlagSet m_245183_() { // requiredFeatures
        return requiredFeatures;
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int id, Inventory inventory); // create
    }
}
