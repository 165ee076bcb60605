/*
 * Registers the menu type for the runic carving table. Its client-side factory builds a
 * RunicCarvingMenu from the window id and the player inventory alone.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.menu.RunicCarvingMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Menu types for container blocks. */
public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.f_256798_, "sigilsofruin");

    /**
     * The factory ignores the extra buffer that IForgeMenuType supplies, so anything the server
     * writes into it when opening this menu never reaches the client menu.
     */
    public static final RegistryObject<MenuType<RunicCarvingMenu>> RUNIC_CARVING =
            MENUS.register("runic_carving_table", () -> IForgeMenuType.create(
                    (id, inventory, buf) -> new RunicCarvingMenu(id, inventory)));

    private ModMenus() {}
}
