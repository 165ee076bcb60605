// Stand-in for Minecraft 1.20.1's DisplayInfo: an advancement's icon, title, description and frame.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class DisplayInfo {
    private final Component title;
    private final Component description;
    private final ItemStack icon;
    @Nullable private final ResourceLocation background;
    private final FrameType frame;
    private final boolean showToast;
    private final boolean announceChat;
    private final boolean hidden;

    public DisplayInfo(ItemStack icon, Component title, Component description, @Nullable ResourceLocation background,
                       FrameType frame, boolean showToast, boolean announceChat, boolean hidden) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.background = background;
        this.frame = frame;
        this.showToast = showToast;
        this.announceChat = announceChat;
        this.hidden = hidden;
    }

    public Component m_14977_() { return title; } // getTitle
    public Component m_14985_() { return description; } // getDescription
    public ItemStack m_14990_() { return icon; } // getIcon
    @Nullable public ResourceLocation m_14991_() { return background; } // getBackground
    public FrameType m_14992_() { return frame; } // getFrame
    public boolean m_14996_() { return showToast; } // shouldShowToast
    public boolean m_14997_() { return announceChat; } // shouldAnnounceChat
    public boolean m_14995_() { return hidden; } // isHidden

    /**
     * This reads only a plain string, a translate key or a text field. It drops styles, extra
     * parts and translation arguments, which the game's component serializer keeps.
     */
    static Component text(JsonElement e) {
        if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        if (o.has("translate")) return Component.m_237115_(o.get("translate").getAsString());
        return Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
    }

    /**
     * This writes only the component's rendered string under "text", so a translation key is lost.
     * The game serializes the whole component.
     */
    static JsonElement text(Component c) {
        JsonObject o = new JsonObject();
        o.addProperty("text", c.getString());
        return o;
    }

    public static DisplayInfo m_14981_(JsonObject json) { // fromJson
        Component title = text(json.get("title"));
        Component description = text(json.get("description"));
        // A missing icon gives an empty stack here. In the game the icon object is required, and a
        // missing title or description is rejected.
        ItemStack icon = json.has("icon") ? ShapedRecipe.m_151274_(json.getAsJsonObject("icon")) : ItemStack.f_41583_;
        ResourceLocation bg = json.has("background") ? ResourceLocation.parse(json.get("background").getAsString()) : null;
        FrameType frame = json.has("frame") ? FrameType.m_15549_(json.get("frame").getAsString()) : FrameType.TASK;
        return new DisplayInfo(icon, title, description, bg, frame,
                !json.has("show_toast") || json.get("show_toast").getAsBoolean(),
                !json.has("announce_to_chat") || json.get("announce_to_chat").getAsBoolean(),
                json.has("hidden") && json.get("hidden").getAsBoolean());
    }

    public JsonElement m_14979_() { // serializeToJson
        JsonObject json = new JsonObject();
        JsonObject iconJson = new JsonObject();
        iconJson.addProperty("item", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(icon.m_41720_())));
        json.add("icon", iconJson);
        json.add("title", text(title));
        json.add("description", text(description));
        json.addProperty("frame", frame.m_15548_());
        json.addProperty("show_toast", showToast);
        json.addProperty("announce_to_chat", announceChat);
        json.addProperty("hidden", hidden);
        if (background != null) json.addProperty("background", background.toString());
        return json;
    }
}
