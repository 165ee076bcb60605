/*
 * A right-click item whose NBT attunement chooses one of two server-side area effects against
 * living Enemy entities within a 10-block box around the player. isBlue reads the attunement
 * string and attuned writes it. m_7203_ gathers the targets once and passes them to either a
 * lightning branch or a knockback branch. Both branches then set the same cooldown.
 */
package com.norvino.sigilsofruin.item;

import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Titan's Echo shards. Amber pushes nearby enemies away and grants a short
 * regeneration; blue strikes up to three nearby enemies with lightning (6 damage
 * each) and applies Static Charge to the user. Either use puts the item on a
 * 30-second cooldown. The attunement is stored in NBT.
 */
public class TitansEchoItem extends Item {
    public static final String ATTUNEMENT = "Attunement"; // "blue"; anything else reads as amber

    public TitansEchoItem(Item.Properties props) { super(props); }

    public static boolean isBlue(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // If the tag is null or has no "blue" value, the result is false, so an untagged stack
        // behaves as amber.
        return tag != null && "blue".equals(tag.m_128461_(ATTUNEMENT));
    }

    /** Creates a stack of the item with the given attunement. */
    public static ItemStack attuned(Item item, boolean blue) {
        ItemStack s = new ItemStack(item);
        // Writes "amber" explicitly, even though any value other than "blue" would read the same
        // way.
        s.m_41784_().m_128359_(ATTUNEMENT, blue ? "blue" : "amber");
        return s;
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Targets, damage, effects and sounds are applied only on the server, so the client never
        // acts on the shared list.
        if (level instanceof ServerLevel server) {
            Vec3 c = player.m_20182_();
            // The filter drops the user, anything that is not an Enemy, and TitanEntity instances,
            // so the shard cannot hit titans.
            List<LivingEntity> near = server.m_6443_(LivingEntity.class,
                    new AABB(c, c).m_82400_(10.0), e -> e != player && e instanceof Enemy
                            && !(e instanceof TitanEntity) && e.m_6084_());
            if (isBlue(stack)) {
                int hit = 0;
                for (LivingEntity e : near) {
                    // The counter is tested before it is incremented, so hit is 0, 1 and 2 for the
                    // first three entries and the fourth breaks. At most three targets are struck,
                    // in list order.
                    if (hit++ >= 3) break;
                    e.m_6469_(ModDamageTypes.source(server, ModDamageTypes.TITAN_LIGHTNING, player), 6f);
                    ModNetwork.fx(server, FxPacket.Kind.LIGHTNING_ARC, player.m_146892_(),
                            e.m_20182_().m_82520_(0, e.m_20206_() / 2, 0), 0x9AD4FF, 1f, 64);
                }
                player.m_7292_(new MobEffectInstance(ModEffects.STATIC_CHARGE.get(), 600, 0));
                server.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        ModSounds.TITAN_STATIC.get(), SoundSource.PLAYERS, 1.5f, 1.3f);
            } else {
                for (Entity e : near) {
                    Vec3 d = e.m_20182_().m_82546_(c);
                    // Flooring at 0.5 avoids dividing by zero for an enemy standing on the user.
                    // For example, if len is 5 and the x offset is 3, the x push is 3/5*1.6 =
                    // 0.96.
                    double len = Math.max(0.5, d.m_82553_());
                    // Vertical lift is a fixed 0.6, independent of the height difference.
                    e.m_5997_(d.f_82479_ / len * 1.6, 0.6, d.f_82481_ / len * 1.6);
                    e.f_19864_ = true;
                }
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
                ModNetwork.fx(server, FxPacket.Kind.RUNE_BURST, c.m_82520_(0, 1, 0), Vec3.f_82478_, 0xF29A2E, 1.5f, 64);
                server.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        ModSounds.TERRAKAR_ROAR.get(), SoundSource.PLAYERS, 0.8f, 1.6f);
            }
            // Runs after either branch, so the cooldown applies even when no enemy was found.
            player.m_36335_().m_41524_(this, 600);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        boolean blue = isBlue(stack);
        // The attunement picks the tooltip key suffix and the colour, AQUA for blue and GOLD for
        // amber, and a shared gray line follows.
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.titans_echo." + (blue ? "blue" : "amber"))
                .m_130940_(blue ? ChatFormatting.AQUA : ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.titans_echo").m_130940_(ChatFormatting.GRAY));
    }
}
