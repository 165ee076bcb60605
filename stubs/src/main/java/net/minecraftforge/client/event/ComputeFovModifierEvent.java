// Stand-in for Forge 47's ComputeFovModifierEvent: the player's field-of-view multiplier, which handlers may change.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class ComputeFovModifierEvent extends Event {
    private final Player player;
    private final float fovModifier;
    private float newFovModifier;

    public ComputeFovModifierEvent(Player player, float fovModifier) {
        this.player = player;
        this.fovModifier = this.newFovModifier = fovModifier;
    }

    public Player getPlayer() { return player; }

    public float getFovModifier() { return fovModifier; }

    public float getNewFovModifier() { return newFovModifier; }

    public void setNewFovModifier(float value) { this.newFovModifier = value; }
}
