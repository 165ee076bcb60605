// Stand-in for Forge 47's RenderHandEvent: a first-person hand about to be drawn; cancelling hides it.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderHandEvent extends Event {
    private final InteractionHand hand;
    private final PoseStack poseStack;
    private final float partialTick;
    private final ItemStack itemStack;

    /**
     * Forge's event also carries the buffer source, packed light, pitch, swing and equip progress;
     * this stub keeps only these four values.
     */
    public RenderHandEvent(InteractionHand hand, PoseStack poseStack, float partialTick, ItemStack itemStack) {
        this.hand = hand;
        this.poseStack = poseStack;
        this.partialTick = partialTick;
        this.itemStack = itemStack;
    }

    public InteractionHand getHand() { return hand; }

    public PoseStack getPoseStack() { return poseStack; }

    public float getPartialTick() { return partialTick; }

    public ItemStack getItemStack() { return itemStack; }
}
