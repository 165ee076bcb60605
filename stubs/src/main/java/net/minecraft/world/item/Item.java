// Stand-in for Minecraft 1.20.1's Item: an item kind with its properties and the behaviour hooks items override.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    public static final Map<Block, Item> f_41373_ = new HashMap<>(); // BY_BLOCK
    public static final int f_150887_ = 64; // MAX_STACK_SIZE

    private final int maxStackSize;
    private final int maxDamage;
    private final boolean fireResistant;
    private final Rarity rarity;
    @Nullable private final Item craftingRemainingItem;
    @Nullable private final FoodProperties foodProperties;
    private final boolean canRepair;
    private final FeatureFlagSet requiredFeatures;
    @Nullable private String descriptionId;

    public Item(Item.Properties props) {
        this.maxStackSize = props.maxStackSize;
        this.maxDamage = props.maxDamage;
        this.fireResistant = props.isFireResistant;
        this.rarity = props.rarity;
        this.craftingRemainingItem = props.craftingRemainingItem;
        this.foodProperties = props.foodProperties;
        this.canRepair = props.canRepair;
        this.requiredFeatures = props.requiredFeatures;
    }

    public static Item m_41439_(Block block) { // byBlock
        Item item = f_41373_.get(block);
        return item == null ? Items.f_41852_ : item;
    }

    @Override public Item m_5456_() { return this; } // asItem

    public ResourceLocation id() {
        return BuiltInRegistries.f_257033_.m_7981_(this);
    }

    public int m_41459_() { return maxStackSize; } // getMaxStackSize
    public int m_41462_() { return maxDamage; } // getMaxDamage
    public boolean m_41465_() { return maxDamage > 0; } // canBeDepleted
    public boolean m_41475_() { return fireResistant; } // isFireResistant
    public boolean m_41472_() { return foodProperties != null; } // isEdible
    @Nullable public FoodProperties m_41473_() { return foodProperties; } // getFoodProperties
    @Nullable public final Item m_41469_() { return craftingRemainingItem; } // getCraftingRemainingItem
    public boolean m_41470_() { return craftingRemainingItem != null; } // hasCraftingRemainingItem
    public boolean isRepairable(ItemStack stack) { return canRepair && m_41465_(); }
    public FeatureFlagSet m_245183_() { return requiredFeatures; } // requiredFeatures

    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.f_41583_ : new ItemStack(craftingRemainingItem);
    }

    public boolean hasCraftingRemainingItem(ItemStack stack) { return m_41470_(); }

    public int getMaxStackSize(ItemStack stack) { return m_41459_(); }
    public int getMaxDamage(ItemStack stack) { return m_41462_(); }
    public boolean isDamageable(ItemStack stack) { return m_41465_(); }

    @Nullable
    public FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) {
        return foodProperties;
    }

    public ItemStack m_7968_() { // getDefaultInstance
        return new ItemStack(this);
    }

    public Rarity m_41460_(ItemStack stack) { // getRarity
        if (!stack.m_41793_()) return rarity;
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    protected String m_41467_() { // getOrCreateDescriptionId
        if (descriptionId == null) {
            ResourceLocation id = id();
            // For an unregistered item the game gives "item.unregistered_sadface"; this stub gives
            // "item.unregistered".
            descriptionId = id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public String m_5524_() { return m_41467_(); } // getDescriptionId
    public String m_5671_(ItemStack stack) { return m_5524_(); } // getDescriptionId(stack)
    public Component m_41466_() { return Component.m_237115_(m_5524_()); } // getDescription
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); } // getName

    // ---- behaviour hooks ----

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        ItemStack stack = player.m_21120_(hand);
        // The game starts eating only if the player can eat now, meaning hungry or the food can
        // always be eaten, and fails otherwise. This stub starts for any food.
        if (m_41472_()) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    public InteractionResult m_6225_(UseOnContext ctx) { // useOn
        return InteractionResult.PASS;
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { // interactLivingEntity
        return InteractionResult.PASS;
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { // inventoryTick
    }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { // finishUsingItem
        // The game hands food to the entity's eat logic, which restores hunger and saturation and
        // plays the eating sound. This stub only rolls the effects and shrinks the stack.
        if (foodProperties == null) return stack;
        if (!level.f_46443_) {
            for (var pair : foodProperties.m_38749_()) {
                if (pair.getLeft() != null && level.f_46441_.m_188501_() < pair.getRight()) entity.m_7292_(pair.getLeft());
            }
        }
        if (!(entity instanceof Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    public void m_5929_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { // releaseUsing
    }

    public void m_5551_(Level level, LivingEntity entity, ItemStack stack, int remaining) { // onUseTick
    }

    public int m_8105_(ItemStack stack) { // getUseDuration
        if (foodProperties != null) return foodProperties.m_38748_() ? 16 : 32;
        return 0;
    }

    public UseAnim m_6164_(ItemStack stack) { // getUseAnimation
        return foodProperties != null ? UseAnim.EAT : UseAnim.NONE;
    }

    public SoundEvent m_6023_() { return SoundEvents.f_11911_; } // getDrinkingSound
    public SoundEvent m_6061_() { return SoundEvents.f_11912_; } // getEatingSound

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { // appendHoverText
    }

    public boolean m_5812_(ItemStack stack) { // isFoil
        return stack.m_41793_();
    }

    public boolean m_8120_(ItemStack stack) { // isEnchantable
        return m_41459_() == 1 && m_41465_();
    }

    public int m_6473_() { return 0; } // getEnchantmentValue

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { // hurtEnemy
        return false;
    }

    public boolean m_6813_(ItemStack stack, Level level, BlockState state, net.minecraft.core.BlockPos pos, LivingEntity miner) { // mineBlock
        return false;
    }

    public float m_8102_(ItemStack stack, BlockState state) { return 1.0F; } // getDestroySpeed

    public boolean m_8096_(BlockState state) { return false; } // isCorrectToolForDrops

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return m_8096_(state); }

    public void m_7836_(ItemStack stack, Level level, Player player) { // onCraftedBy
    }

    public boolean m_6832_(ItemStack stack, ItemStack repair) { return false; } // isValidRepairItem

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { // getDefaultAttributeModifiers
        return ImmutableMultimap.of();
    }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return m_7167_(slot);
    }

    @Nullable
    public EquipmentSlot getEquipmentSlot(ItemStack stack) { return null; }

    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
    }

    public boolean makesPiglinsNeutral(ItemStack stack, LivingEntity wearer) {
        return stack.m_41720_() instanceof ArmorItem a && a.m_40401_() == ArmorMaterials.GOLD;
    }

    public int getBurnTime(ItemStack stack, @Nullable net.minecraft.world.item.crafting.RecipeType<?> recipeType) {
        return -1;
    }

    public boolean m_142522_(ItemStack stack) { return stack.m_41768_(); } // isBarVisible

    @Override
    public String toString() {
        ResourceLocation id = id();
        return id == null ? super.toString() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable Item craftingRemainingItem;
        Rarity rarity = Rarity.COMMON;
        @Nullable FoodProperties foodProperties;
        boolean isFireResistant;
        boolean canRepair = true;
        FeatureFlagSet requiredFeatures = FeatureFlags.f_244332_;

        public Properties() {
        }

        public Properties m_41489_(FoodProperties food) { this.foodProperties = food; return this; } // food

        public Properties m_41487_(int size) { // stacksTo
            if (maxDamage > 0) throw new IllegalStateException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41499_(int damage) { return maxDamage == 0 ? m_41503_(damage) : this; } // defaultDurability

        public Properties m_41503_(int damage) { this.maxDamage = damage; this.maxStackSize = 1; return this; } // durability

        public Properties m_41495_(Item item) { this.craftingRemainingItem = item; return this; } // craftRemainder

        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; } // rarity

        public Properties m_41486_() { this.isFireResistant = true; return this; } // fireResistant

        public Properties setNoRepair() { this.canRepair = false; return this; }

        public Properties m_246768_(net.minecraft.world.flag.FeatureFlag... flags) { // requiredFeatures
            // The flags passed are ignored and a fixed feature set is stored, whereas the game
            // stores the subset named by the flags.
            this.requiredFeatures = FeatureFlags.f_244377_;
            return this;
        }
    }
}
