// Stand-in for Minecraft 1.20.1's LocalPlayer: the client's own player, following a source (server) player each tick.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    private Player source;
    /** Chat lines shown to this player, oldest first. */
    public final List<Component> chat = new ArrayList<>();
    /** The current action bar text, or null. */
    public Component actionBar;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Makes this player follow the given (server) player. */
    public void follow(Player source) {
        this.source = source;
        m_20234_(source.m_19879_());
        copyFromSource();
        f_19854_ = f_19790_ = m_20185_();
        f_19855_ = f_19791_ = m_20186_();
        f_19856_ = f_19792_ = m_20189_();
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    public Player source() { return source; }

    private void copyFromSource() {
        Vec3 p = source.m_20182_();
        m_6034_(p.f_82479_, p.f_82480_, p.f_82481_);
        m_146922_(source.m_146908_());
        m_146926_(source.m_146909_());
        m_20256_(source.m_20184_());
        m_6853_(source.m_20096_());
        m_20260_(source.m_6144_());
        m_21153_(source.m_21223_());
        f_20935_ = source.m_21211_();
    }

    /**
     * With a source set, this replaces Minecraft's input-driven movement and server packets: the
     * old position and rotation are kept, then the source's state is copied.
     */
    @Override
    public void m_8119_() { // tick
        if (source == null) {
            super.m_8119_();
            return;
        }
        f_19854_ = f_19790_ = m_20185_();
        f_19855_ = f_19791_ = m_20186_();
        f_19856_ = f_19792_ = m_20189_();
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
        copyFromSource();
        f_19797_++;
        tickCount = f_19797_;
    }

    @Override
    public boolean m_7500_() { return source != null && source.m_7500_(); } // isCreative

    @Override
    public boolean m_5833_() { return source != null && source.m_5833_(); } // isSpectator

    @Override
    public MobEffectInstance m_21124_(MobEffect effect) { // getEffect
        return source != null ? source.m_21124_(effect) : super.m_21124_(effect);
    }

    @Override
    public boolean m_21023_(MobEffect effect) { // hasEffect
        return source != null ? source.m_21023_(effect) : super.m_21023_(effect);
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return source != null ? source.m_6844_(slot) : super.m_6844_(slot);
    }

    /**
     * Stores the message instead of passing it to the chat screen or the overlay as Minecraft
     * does.
     */
    @Override
    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
        if (actionBar) this.actionBar = message;
        else chat.add(message);
    }

    public void displayClientMessage(Component message, boolean actionBar) { m_5661_(message, actionBar); }

    public float getXRot() { return m_146909_(); }

    public float getYRot() { return m_146908_(); }
}
