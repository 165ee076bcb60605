// Stand-in for Forge's ForgeHooks: posts the living, crop and right-click events where vanilla code would, returning their outcome.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public final class ForgeHooks {
    private ForgeHooks() {}

    // true when the attack on the player may go ahead (no handler cancelled it)
    public static boolean onPlayerAttack(LivingEntity entity, DamageSource src, float amount) {
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(entity, src, amount));
    }

    // true when the attack may go ahead
    public static boolean onLivingAttack(LivingEntity entity, DamageSource src, float amount) {
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(entity, src, amount));
    }

    // the damage to apply; 0 when cancelled
    public static float onLivingHurt(LivingEntity entity, DamageSource src, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(entity, src, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getAmount();
    }

    // true when the tick was cancelled
    public static boolean onLivingTick(LivingEntity entity) {
        return MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(entity));
    }

    public static void onLivingJump(LivingEntity entity) {
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(entity));
    }

    // {distance, multiplier} to apply, or null when cancelled
    public static float[] onLivingFall(LivingEntity entity, float distance, float damageMultiplier) {
        LivingFallEvent event = new LivingFallEvent(entity, distance, damageMultiplier);
        return MinecraftForge.EVENT_BUS.post(event) ? null : new float[] {event.getDistance(), event.getDamageMultiplier()};
    }

    // true when the death was cancelled
    public static boolean onLivingDeath(LivingEntity entity, DamageSource src) {
        return MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity, src));
    }

    // Whether a crop may take this growth step: ALLOW yes, DENY no, otherwise the crop's own answer.
    public static boolean onCropsGrowPre(LevelAccessor level, BlockPos pos, BlockState state, boolean def) {
        BlockEvent.CropGrowEvent.Pre event = new BlockEvent.CropGrowEvent.Pre(level, pos, state);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() == Event.Result.ALLOW || (event.getResult() == Event.Result.DEFAULT && def);
    }

    public static void onCropsGrowPost(LevelAccessor level, BlockPos pos, BlockState original) {
        MinecraftForge.EVENT_BUS.post(new BlockEvent.CropGrowEvent.Post(level, pos, original, level.m_8055_(pos)));
    }

    // The result to return instead of using the item when a handler cancelled the right-click; null to go on.
    public static InteractionResult onItemRightClick(Player player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
    }

    public static PlayerInteractEvent.RightClickBlock onRightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    // A fuel's burn time in ticks for a furnace of the recipe type: the item's own hook first, then the vanilla fuels.
    public static int getBurnTime(net.minecraft.world.item.ItemStack stack, @javax.annotation.Nullable net.minecraft.world.item.crafting.RecipeType<?> recipeType) {
        if (stack.m_41619_()) return 0;
        int own = stack.m_41720_().getBurnTime(stack, recipeType);
        if (own >= 0) return own;
        net.minecraft.world.item.Item item = stack.m_41720_();
        if (item == net.minecraft.world.item.Items.f_42448_) return 20000; // lava bucket
        if (item == net.minecraft.world.item.Items.f_42585_) return 2400; // blaze rod
        if (item == net.minecraft.world.item.Items.f_42413_ || item == net.minecraft.world.item.Items.f_42414_) return 1600; // coal, charcoal
        if (item == net.minecraft.world.item.Items.f_42398_) return 100; // stick
        return 0;
    }
}
