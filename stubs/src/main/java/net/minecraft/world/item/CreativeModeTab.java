// Stand-in for Minecraft 1.20.1's CreativeModeTab: a titled, iconed list of items built on demand.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private ItemStack iconItemStack;

    CreativeModeTab(Builder b) {
        this.displayName = b.displayName;
        this.iconGenerator = b.iconGenerator;
        this.displayItemsGenerator = b.displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component m_40786_() { return displayName; } // getDisplayName

    public ItemStack m_40787_() { // getIconItem
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    public void m_269498_(ItemDisplayParameters params) { // buildContents
        displayItems.clear();
        displayItemsGenerator.m_257865_(params, new Output() {
            @Override
            public void m_246267_(ItemStack stack, TabVisibility visibility) {
                // Visibility is ignored and every non-empty stack is kept. The game's output also
                // drops items whose feature is disabled, keeps a separate search list, and throws
                // on duplicate stacks or on stacks whose count is not one.
                if (!stack.m_41619_()) displayItems.add(stack);
            }
        });
    }

    public Collection<ItemStack> m_261235_() { // getDisplayItems
        // The game returns only what the last build produced. This stub builds on first read with
        // the flag set above and no operator permission, and builds again whenever the list is
        // empty.
        if (displayItems.isEmpty()) m_269498_(new ItemDisplayParameters(FeatureFlags.f_244377_, false));
        return displayItems;
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (params, out) -> { };

        public Builder m_257941_(Component title) { this.displayName = title; return this; } // title
        public Builder m_257737_(Supplier<ItemStack> icon) { this.iconGenerator = icon; return this; } // icon
        public Builder m_257501_(DisplayItemsGenerator gen) { this.displayItemsGenerator = gen; return this; } // displayItems
        /**
         * Ignored in this stub; Forge's builder records these to order the tabs.
         */
        public Builder withTabsBefore(net.minecraft.resources.ResourceLocation... tabs) { return this; }
        public Builder withTabsAfter(net.minecraft.resources.ResourceLocation... tabs) { return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); } // build
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters params, Output output); // accept
    }

    public record ItemDisplayParameters(FeatureFlagSet f_268709_, boolean f_268429_) { // enabledFeatures, hasPermissions
        public FeatureFlagSet m_269315_() { return f_268709_; } // enabledFeatures
        public boolean m_270027_() { return f_268429_; } // hasPermissions
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }

    public interface Output {
        void m_246267_(ItemStack stack, TabVisibility visibility); // accept

        default void m_246342_(ItemStack stack) { // accept
            m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void m_246326_(ItemLike item) { // accept
            m_246342_(new ItemStack(item));
        }

        default void m_246233_(ItemLike item, TabVisibility visibility) { // accept
            m_246267_(new ItemStack(item), visibility);
        }
    }
}
