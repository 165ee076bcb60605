/*
 * Forge event handlers tie the mod's disaster, titan, fluid and advancement systems into vanilla
 * gameplay. Server level ticks drive the per-level disaster manager on every tick and the landmark
 * tracker every 40 ticks, and players joining a level receive the disaster state. Hurt events both
 * arc lightning from titan armor back at attackers and record lightning strikes in player
 * persistent data for an advancement criterion. Living ticks apply custom fluid effects on a
 * staggered once-per-second cadence, and crop, sapling and bonemeal growth is blocked wherever the
 * disaster manager reports radiation.
 */
package com.norvino.sigilsofruin.event;

import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.StateCache;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModCommands;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModFluids;
import com.norvino.sigilsofruin.titan.CutsceneGuard;
import com.norvino.sigilsofruin.titan.TitanLandmarks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sigilsofruin")
public final class CommonEvents {

    private CommonEvents() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase on a server level runs this, so disaster logic advances once per tick
        // after the vanilla world update.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            DisasterManager.get(level).tick();
            // Fires once every 40 game ticks, including when game time is 0.
            if (level.getGameTime() % 40 == 0) {
                TitanLandmarks.get(level).tick(level);
            }
        }
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // Cancelling the attack event stops the hit before any damage is worked out, so a
        // protected player takes no damage at all.
        if (event.getEntity() instanceof ServerPlayer sp && CutsceneGuard.protects(sp)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Ends any cutscene protection held for a player who disconnects.
        if (event.getEntity() instanceof ServerPlayer sp) CutsceneGuard.end(sp);
    }

    /** Stunned entities cannot gain upward velocity from jumping. */
    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity e = event.getEntity();
        if (e.hasEffect(ModEffects.SHOCKWAVE_STUN.get())) {
            Vec3 v = e.getDeltaMovement();
            // Only upward motion is clamped: a jump impulse of 0.42 becomes 0, while a falling
            // speed of -0.3 is kept.
            e.setDeltaMovement(v.x, Math.min(0, v.y), v.z);
        }
    }

    /** Every worn titan armor piece (titanstone excluded) adds to the lightning arced back at the attacker. */
    @SubscribeEvent
    public static void onStormscaleHurt(LivingHurtEvent event) {
        LivingEntity wearer = event.getEntity();
        if (wearer.level().isClientSide) return;
        // getEntity is the entity responsible for the damage, so a projectile's shooter counts;
        // self-inflicted damage is skipped so a wearer never shocks themselves.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker) || attacker == wearer) return;
        int pieces = 0;
        for (ItemStack stack : wearer.getArmorSlots())
            if (stack.getItem() instanceof com.norvino.sigilsofruin.item.TitanArmorItem tai && !tai.isTitanstone()) pieces++;
        // 64.0 is a squared distance, so attackers farther than 8 blocks away are not hit back.
        if (pieces == 0 || attacker.distanceToSqr(wearer) > 64.0D) return;
        net.minecraft.server.level.ServerLevel sl = (net.minecraft.server.level.ServerLevel) wearer.level();
        // Damage grows with the piece count: four pieces deal 6.0, credited to the wearer.
        attacker.hurt(ModDamageTypes.source(sl, ModDamageTypes.TITAN_LIGHTNING, wearer), 1.5F * pieces);
        // The arc runs from 60% up the wearer's body to the attacker's mid-height.
        ModNetwork.fx(sl, FxPacket.Kind.LIGHTNING_ARC,
                wearer.position().add(0, wearer.getBbHeight() * 0.6, 0),
                attacker.position().add(0, attacker.getBbHeight() / 2F, 0),
                0x9AD4FF, 0.6F, 48);
        // 60 ticks of static charge at amplifier 0, not ambient, with particles and icon shown.
        wearer.addEffect(new MobEffectInstance(ModEffects.STATIC_CHARGE.get(), 60, 0, false, true, true));
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp && event.getLevel() instanceof ServerLevel level) {
            // EntityJoinLevelEvent also fires on a dimension change, so the player is sent the
            // state of each level they enter.
            DisasterManager.get(level).syncTo(sp);
        }
    }

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // Only a server data load clears the cached states, since tags may have changed; tag
        // updates that arrive from the client side leave them alone.
        if (event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) {
            StateCache.clearAll();
        }
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        ModCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Being struck by lightning (vanilla or ball lightning) twice within two minutes triggers the criterion
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (event.getSource().is(DamageTypes.LIGHTNING_BOLT) || event.getSource().is(ModDamageTypes.BALL_LIGHTNING)) {
            CompoundTag data = sp.getPersistentData();
            long now = sp.level().getGameTime();
            long last = data.getLong("sigilsofruin:last_strike");
            // last of 0 means no strike is recorded yet. Hits within 10 ticks count as the same
            // strike: with last 1000, a hit at 1005 does nothing, one at 2000 triggers and stores
            // 2000, while one at 4000 (3000 later, past the 2400-tick window) only stores the new
            // time.
            if (last != 0 && now - last > 10 && now - last < 2400)
                ModCriteria.DISASTER.trigger(sp, "struck_twice", DisasterType.SUPERCELL);
            // Hits within 10 ticks leave the stored time unchanged, so repeated damage from one
            // bolt can't keep pushing the window forward.
            if (now - last > 10) data.putLong("sigilsofruin:last_strike", now);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide) return;

        // Fluid effects checked once per second per entity, staggered by id
        if ((entity.tickCount + entity.getId()) % 20 != 0) return;

        // Only the fluid at the entity's block position counts, not every block the entity
        // overlaps.
        FluidState fluid = entity.level().getFluidState(entity.blockPosition());
        if (fluid.isEmpty()) return;

        // Crimson water harms only fish, with 4 magic damage each second; bitter water gives any
        // living entity 160 ticks of nausea, refreshed each second while it stays in it.
        if (fluid.getFluidType() == ModFluids.CRIMSON_WATER_TYPE.get()
                && entity instanceof net.minecraft.world.entity.animal.AbstractFish) {
            entity.hurt(entity.damageSources().magic(), 4.0F);
        } else if (fluid.getFluidType() == ModFluids.BITTER_WATER_TYPE.get()) {
            entity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 160, 0));
        }
        // This check only runs inside a fluid and after the 20-tick gate, so the extra 100-tick
        // test lets the criterion fire at most every fifth second.
        if (entity instanceof ServerPlayer sp && (sp.tickCount + sp.getId()) % 100 == 0
                && com.norvino.sigilsofruin.item.HazmatSuitItem.fullSet(sp))
            ModCriteria.DISASTER.trigger(sp, "suit_up", DisasterType.ANNIHILATION);
    }

    /** Right-click bitter water with a glass bottle to fill a bitter water bottle. */
    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        if (!stack.is(Items.GLASS_BOTTLE)) return;
        Level level = event.getLevel();
        Vec3 eye = player.getEyePosition();
        // The ray reaches 5 blocks along the look direction.
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(5.0));
        // SOURCE_ONLY makes only fluid source blocks count, so flowing bitter water can't be
        // bottled.
        BlockHitResult hit = level.clip(new ClipContext(eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.SOURCE_ONLY, player));
        if (hit.getType() != HitResult.Type.BLOCK) return;
        FluidState fluid = level.getFluidState(hit.getBlockPos());
        if (fluid.getFluidType() != ModFluids.BITTER_WATER_TYPE.get()) return;
        // Cancelled on both sides so the vanilla glass-bottle use does not also run; sidedSuccess
        // returns SUCCESS on the client and CONSUME on the server.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
        if (!level.isClientSide) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    net.minecraft.sounds.SoundEvents.BOTTLE_FILL, net.minecraft.sounds.SoundSource.NEUTRAL, 1F, 0.8F);
            // createFilledResult uses up one glass bottle and either returns the filled bottle or
            // adds it to the inventory when more empty bottles remain in the stack.
            ItemStack filled = net.minecraft.world.item.ItemUtils.createFilledResult(stack, player,
                    new ItemStack(com.norvino.sigilsofruin.registry.ModItems.BITTER_WATER_BOTTLE.get()));
            player.setItemInHand(event.getHand(), filled);
        }
    }

    /** Radiation halts plant growth. */
    private static boolean irradiated(net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos) {
        // Any accessor that is not a ServerLevel counts as not irradiated; radiation is sampled at
        // the block centre and must exceed 0.01.
        return level instanceof ServerLevel server
                && DisasterManager.get(server).radiationAt(Vec3.atCenterOf(pos)) > 0.01f;
    }

    @SubscribeEvent
    public static void onCropGrow(net.minecraftforge.event.level.BlockEvent.CropGrowEvent.Pre event) {
        // DENY blocks this single growth attempt; later random ticks will try again.
        if (irradiated(event.getLevel(), event.getPos()))
            event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
    }

    @SubscribeEvent
    public static void onSaplingGrow(net.minecraftforge.event.level.SaplingGrowTreeEvent event) {
        if (irradiated(event.getLevel(), event.getPos()))
            event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
    }

    @SubscribeEvent
    public static void onBonemeal(net.minecraftforge.event.entity.player.BonemealEvent event) {
        // Cancelling stops the bonemeal from applying at an irradiated spot.
        if (irradiated(event.getLevel(), event.getPos())) event.setCanceled(true);
    }

    /**
     * True for any Player, client or server; a null argument gives false.
     */
    public static boolean isPlayer(Object o) {
        return o instanceof Player;
    }
}
