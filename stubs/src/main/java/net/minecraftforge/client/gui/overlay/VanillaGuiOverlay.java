// Stand-in for Forge 47's VanillaGuiOverlay: the vanilla HUD layers, in drawing order, as anchors for mod overlays.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    /**
     * Lacks some of Forge's layers, such as MOUNT_HEALTH, JUMP_BAR and SCOREBOARD.
     */
    VIGNETTE("vignette"), SPYGLASS("spyglass"), HELMET("helmet"), FROSTBITE("frostbite"), PORTAL("portal"),
    HOTBAR("hotbar"), CROSSHAIR("crosshair"), BOSS_EVENT_PROGRESS("boss_event_progress"), PLAYER_HEALTH("player_health"),
    ARMOR_LEVEL("armor_level"), FOOD_LEVEL("food_level"), AIR_LEVEL("air_level"), EXPERIENCE_BAR("experience_bar"),
    ITEM_NAME("item_name"), SLEEP_FADE("sleep_fade"), DEBUG_TEXT("debug_text"), TITLE_TEXT("title_text"),
    SUBTITLES("subtitles"), CHAT_PANEL("chat_panel"), PLAYER_LIST("player_list");

    private final ResourceLocation id;

    VanillaGuiOverlay(String path) {
        this.id = new ResourceLocation("minecraft", path);
    }

    public ResourceLocation id() { return id; }
}
