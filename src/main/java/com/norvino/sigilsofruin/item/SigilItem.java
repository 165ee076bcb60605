/*
 * Stores a disaster sigil's chosen intensity in the stack's integer tag, and every other feature
 * reads that number. getIntensity and withIntensity both clamp to the disaster's maximum, so an
 * out-of-range stored value is never shown or acted on. Sneak-use, whether on a block or in the
 * air, goes to cycle on the server only. cycle writes the next tier, reports it in the action bar
 * and plays a sound matched to the tier. intensityLabel builds the coloured label that the cycle
 * message and the tooltip share, and the display name and glint read the same clamped intensity. A
 * sigil whose block carries no disaster skips cycling and shows the calming text instead.
 */
package com.norvino.sigilsofruin.item;

import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.client.renderer.SigilItemRenderer;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlastMath;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.MegaEvents;
import com.norvino.sigilsofruin.titan.TitanArena;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * The item form of a sigil block. Its NBT carries the chosen intensity; sneak + right-click
 * cycles through the selectable tiers. Intensity III sigils glint.
 */
public class SigilItem extends BlockItem {
    /**
     * NBT key for the intensity integer; if it is renamed, existing stacks fall back to the
     * default tier.
     */
    public static final String TAG = "Intensity";
    /**
     * Indexed by intensity minus one after clamping to 1..5, so intensity 9 shows "V" and 0 shows
     * "I".
     */
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V"};
    private static final String[] YIELDS = {"tactical", "strategic", "tsar"};

    public SigilItem(Block block, Item.Properties props) { super(block, props); }

    /** Highest intensity this sigil offers; 3 when it carries no disaster. */
    private static int max(ItemStack stack) {
        // Non-sigil stacks and sigils without a disaster fall back to 3, so withIntensity can
        // still store up to III on a calming sigil.
        return stack.m_41720_() instanceof SigilItem s && s.disaster() != null
                ? s.disaster().maxIntensity() : 3;
    }

    /** A sigil with no tag is treated as II, capped by its maximum. */
    public static int getIntensity(ItemStack stack) {
        int max = max(stack);
        // With a maximum of 3, a stored 7 reads as 3 and a stored 0 reads as 1.
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TAG))
            return Mth.m_14045_(stack.m_41783_().m_128451_(TAG), 1, max);
        // No tag means II, but a single-tier disaster with max 1 gets min(2, 1) = 1.
        return Math.min(2, max);
    }

    public static ItemStack withIntensity(ItemStack stack, int intensity) {
        // Creates the tag if it is absent and clamps before writing, so callers may pass any
        // number: asking for 6 on a max-3 sigil stores 3. The stack is changed in place and
        // returned.
        stack.m_41784_().m_128405_(TAG, Mth.m_14045_(intensity, 1, max(stack)));
        return stack;
    }

    public static String roman(int intensity) { return ROMAN[Mth.m_14045_(intensity, 1, 5) - 1]; }

    /** Annihilation's yield tier key. */
    public static String yieldKey(int intensity) { return YIELDS[Mth.m_14045_(intensity, 1, 3) - 1]; }

    /**
     * Goes through getIntensity, so the tier is already clamped; a disaster whose maximum is 3 can
     * never count as cataclysmic.
     */
    public static boolean isCataclysm(ItemStack stack) { return getIntensity(stack) >= 4; }

    public @Nullable DisasterType disaster() {
        // Null when the item's block is not a SigilBlock; each caller here checks for null before
        // treating the item as a disaster sigil.
        return m_40614_() instanceof SigilBlock sb ? sb.disaster() : null;
    }

    /**
     * Sneak + right-click: step the intensity up, wrapping back to I after the highest
     * selectable tier, and play a sound matching the new tier.
     */
    private void cycle(Player player, ItemStack stack) {
        // Both callers reach this only after checking that disaster() is non-null, so type is set
        // here.
        DisasterType type = disaster();
        // The cycle range uses the selectable maximum, which can differ from the maxIntensity that
        // getIntensity clamps to.
        int max = type.maxSelectableIntensity();
        if (max <= 1) {
            // Only one tier: nothing to cycle.
            player.m_5661_(
                    Component.m_237115_("message.sigilsofruin.single_intensity").m_130940_(ChatFormatting.GOLD), true);
            return;
        }
        int next = (getIntensity(stack) % max) + 1; // wraps back to I
        withIntensity(stack, next);
        Component label = intensityLabel(type, next);
        player.m_5661_(Component.m_237110_("message.sigilsofruin.intensity_set", label), true);
        // The mega check runs first, so a mega tier never falls through to the cataclysm or plain
        // sound.
        if (MegaEvents.isMega(type, next)) {
            // Mega tier.
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.7f, 0.35f);
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11860_, SoundSource.PLAYERS, 0.4f, 0.5f);
        } else if (next == 4) {
            // First cataclysm tier.
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.5f, 0.5f);
        } else {
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_,
                    SoundSource.PLAYERS, 1f, 0.6f + next * 0.3f);
        }
    }

    /**
     * A world sigil's footprint radius in blocks: the configured base radius, scaled by the
     * intensity I or III multiplier and the per-disaster radius multiplier.
     */
    private static double worldRadius(DisasterType type, int intensity) {
        SorConfig.WorldSigil c = SorConfig.COMMON.world.sigil(type);
        // II uses 1.0, and every tier from III up uses the III multiplier.
        double k = intensity == 1 ? c.intensityIMultiplier.get()
                : (intensity >= 3 ? c.intensityIIIMultiplier.get() : 1.0);
        // Example: a base radius of 40, a III multiplier of 1.5 and a radius multiplier of 1.0
        // give 60 blocks.
        return c.base.radius.get() * k * c.radiusMultiplier.get();
    }

    /**
     * The displayed roman numeral plus a short descriptor for tooltips and messages. Mega
     * and cataclysm tiers get their own labels instead.
     */
    public static Component intensityLabel(DisasterType type, int intensity) {
        // Checked before the cataclysm branch, so a mega tier never gets the cataclysm label;
        // meteor showers say extinction and other disasters say doomsday.
        if (MegaEvents.isMega(type, intensity))
            return Component.m_237115_("tooltip.sigilsofruin."
                    + (type == DisasterType.METEOR_SHOWER ? "extinction" : "doomsday") + "_label")
                    .m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD);
        if (intensity >= 4)
            return Component.m_237115_("tooltip.sigilsofruin.cataclysm_label")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        // Colour for the low tiers: III is red, II is gold and anything else is yellow.
        ChatFormatting c = intensity == 3 ? ChatFormatting.RED : intensity == 2 ? ChatFormatting.GOLD : ChatFormatting.YELLOW;
        if (type == DisasterType.ANNIHILATION)
            return Component.m_237113_(roman(intensity) + " — ")
                    .m_7220_(Component.m_237115_("tooltip.sigilsofruin.yield." + yieldKey(intensity))).m_130940_(c);
        if (type == DisasterType.TITANS) {
            // Tier names are indexed by the intensity clamped to 1..3.
            String[] tier = {"skirmish", "clash", "cataclysm"};
            return Component.m_237113_(roman(intensity) + " — ")
                    .m_7220_(Component.m_237115_("tooltip.sigilsofruin.titans." + tier[Mth.m_14045_(intensity, 1, 3) - 1]))
                    .m_130940_(c);
        }
        // Tiers IV and up have already returned, so the tier suffix here is tier1 to tier3, joined
        // to the disaster's serialized name.
        if (type.isWorldSigil())
            return Component.m_237113_(roman(intensity) + " — ")
                    .m_7220_(Component.m_237115_("tooltip.sigilsofruin." + type.m_7912_()
                            + ".tier" + Mth.m_14045_(intensity, 1, 3)))
                    .m_130940_(c);
        // Any other disaster shows the numeral alone.
        return Component.m_237113_(roman(intensity)).m_130940_(c);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Player player = ctx.m_43723_();
        // Sneaking with a disaster sigil cycles instead of placing; returning here skips the block
        // placement done by the superclass.
        if (player != null && player.m_6144_() && disaster() != null) {
            // Only the server changes the tag, sends the message and plays the sounds.
            if (!ctx.m_43725_().f_46443_) cycle(player, ctx.m_43722_());
            // Success on both sides marks the use as handled, so no placement follows.
            return InteractionResult.m_19078_(ctx.m_43725_().f_46443_);
        }
        return super.m_6225_(ctx);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Same sneak rule for right-clicks in the air; every other use falls through to BlockItem.
        if (player.m_6144_() && disaster() != null) {
            if (!level.f_46443_) cycle(player, stack);
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return super.m_7203_(level, player, hand);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Component base = super.m_7626_(stack);
        // Calming sigils and single-tier disasters keep the plain block name.
        if (disaster() == null || disaster().maxIntensity() <= 1) return base;
        // Cataclysm tiers append a separately styled component so that only the numeral turns dark
        // red.
        int i = getIntensity(stack);
        // Cataclysm tiers show their numeral in dark red.
        if (i >= 4) return Component.m_237119_().m_7220_(base).m_7220_(Component.m_237113_(" " + roman(i)).m_130940_(ChatFormatting.DARK_RED));
        return Component.m_237119_().m_7220_(base).m_130946_(" " + roman(i));
    }

    /** Intensity III sigils glint. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Only exactly III glints; cataclysm tiers IV and up do not.
        return disaster() != null && getIntensity(stack) == 3;
    }

    /** Renders the sigil item with its custom renderer. */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Created lazily on the first request, then reused for every later render call made
            // through this extension.
            private BlockEntityWithoutLevelRenderer renderer;
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new SigilItemRenderer();
                return renderer;
            }
        });
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        DisasterType type = disaster();
        if (type == null) {
            // No disaster: the Sigil of Calming.
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.calming_sigil").m_130940_(ChatFormatting.GOLD));
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.calming_sigil.use").m_130940_(ChatFormatting.GRAY));
            return;
        }
        int i = getIntensity(stack);
        // The first line names the disaster in its own colour.
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.sigil." + type.m_7912_())
                .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(type.color))));
        // The intensity line appears only for disasters with more than one tier.
        if (type.maxIntensity() > 1)
            tooltip.add(Component.m_237110_("tooltip.sigilsofruin.intensity", intensityLabel(type, i)).m_130940_(ChatFormatting.GRAY));
        boolean mega = MegaEvents.isMega(type, i);
        // The footprint count uses grouping separators, so 1234567 prints as 1,234,567 in an
        // English locale.
        if (mega) {
            // Mega tiers state their footprint count and carry two warnings.
            tooltip.add(Component.m_237110_("tooltip.sigilsofruin." + (type == DisasterType.METEOR_SHOWER ? "extinction" : "doomsday"),
                            String.format("%,d", MegaEvents.footprint(type, i))).m_130940_(ChatFormatting.RED));
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.mega.warning1").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.mega.warning2").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        } else if (i >= 4) {
            // Cataclysm tiers name what they are, plus a warning.
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.cataclysm." + type.m_7912_()).m_130940_(ChatFormatting.RED));
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.cataclysm.warning").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
        // Mega Annihilation skips the radius lines because the mega lines above already describe
        // it.
        if (type == DisasterType.ANNIHILATION && !mega) {
            // Blast radii for the chosen yield.
            float s = BlastMath.yieldScale(i);
            tooltip.add(Component.m_237110_("tooltip.sigilsofruin.annihilation.radius",
                            Math.round(BlastMath.severe(s)), Math.round(BlastMath.thermal(s)))
                    .m_130940_(ChatFormatting.YELLOW));
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.annihilation.warning").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
        if (type == DisasterType.TITANS) {
            // Titan height and fight radius for this tier.
            tooltip.add(Component.m_237110_("tooltip.sigilsofruin.titans.size",
                            Math.round(TitanArena.height(i)), Math.round(TitanArena.fightRadius(i)))
                    .m_130940_(ChatFormatting.YELLOW));
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.titans.warning").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
        if (type.isWorldSigil()) {
            // Footprint radius in blocks.
            tooltip.add(Component.m_237110_("tooltip.sigilsofruin.world.size",
                            Math.round(worldRadius(type, i)))
                    .m_130940_(ChatFormatting.YELLOW));
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.world.warning").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
        if (type == DisasterType.SEVEN_TRUMPETS) {
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.seven_trumpets.verse")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.seven_trumpets.warning").m_130940_(ChatFormatting.DARK_RED));
        }
        // The placement hint takes the first match in this order: Seven Trumpets, Titans, world
        // sigil, cataclysm tier, then the default.
        tooltip.add(Component.m_237115_(
                type == DisasterType.SEVEN_TRUMPETS ? "tooltip.sigilsofruin.sigil.place_trumpets"
                : type == DisasterType.TITANS ? "tooltip.sigilsofruin.sigil.place_titans"
                : type.isWorldSigil() ? "tooltip.sigilsofruin.sigil.place_world"
                : i >= 4 ? "tooltip.sigilsofruin.sigil.place_cataclysm" : "tooltip.sigilsofruin.sigil.place").m_130940_(ChatFormatting.DARK_RED));
        // The cycle hint follows maxIntensity, the same test as the intensity line.
        if (type.maxIntensity() > 1)
            tooltip.add(Component.m_237115_("tooltip.sigilsofruin.sigil.cycle").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
