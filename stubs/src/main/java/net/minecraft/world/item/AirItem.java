// Stand-in for Minecraft 1.20.1's AirItem: the item of the empty stack.
package net.minecraft.world.item;

public class AirItem extends Item {
    public AirItem() {
        super(new Item.Properties());
    }
}
