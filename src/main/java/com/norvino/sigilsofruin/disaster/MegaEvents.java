package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.config.SorConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Rules for the world-scale events: which the current dimension can support, when one must be
 * confirmed, and the predicted footprint shown in the confirm prompt, plus a one-time backup reminder.
 */
public final class MegaEvents {
    private MegaEvents() {}

    /** Meteor shower at intensity 5 and up, annihilation at intensity 4 and up. */
    public static boolean isMega(DisasterType type, int tier) {
        return (type == DisasterType.METEOR_SHOWER && tier >= 5)
                || (type == DisasterType.ANNIHILATION && tier >= 4);
    }

    public static boolean overworldOnly(DisasterType type, int tier) {
        return isMega(type, tier) || type == DisasterType.MOONFALL || type == DisasterType.SOLAR_DETONATION;
    }

    /** Whether this dimension may host it. */
    public static boolean dimensionAllowed(ServerLevel level, DisasterType type, int tier) {
        return !overworldOnly(type, tier)
                || level.m_46472_() == Level.f_46428_
                || SorConfig.COMMON.world.worldScaleAnyDimension.get();
    }

    public static boolean needsConfirmation(DisasterType type, int tier) {
        return isMega(type, tier) && SorConfig.COMMON.world.confirmMegaEvents.get();
    }

    /** Predicted footprint size computed from the world-scale config values. */
    public static long footprint(DisasterType type, int tier) {
        SorConfig.WorldScale w = SorConfig.COMMON.world;
        if (type == DisasterType.METEOR_SHOWER) {
            double crater = w.extinctionAsteroidDiameter.get() * w.extinctionCraterScale.get() / 2.0;
            return Math.round(2.0 * crater
                    * Math.max(w.extinctionSecondaryRadius.get(), w.extinctionBlastRadius.get()));
        }
        return Math.round(2.0 * Math.max(w.doomsdayModerateRadius.get(), w.doomsdayThermalRadius.get()));
    }

    /** The confirm prompt showing the predicted footprint. */
    public static Component confirmPrompt(DisasterType type, int tier) {
        return Component.m_237110_("message.sigilsofruin.mega_confirm",
                "%,d".formatted(footprint(type, tier))).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
    }

    /** True only the first time per world, so the reminder shows once. */
    public static boolean remindOnce(ServerLevel world) {
        Reminder r = world.m_7654_().m_129783_().m_8895_().m_164861_(
                Reminder::load, Reminder::new, "sigilsofruin_mega_reminder");
        if (r.shown) return false;
        r.shown = true;
        r.m_77762_();
        return true;
    }

    public static Component backupReminder() {
        return Component.m_237115_("message.sigilsofruin.backup_reminder")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
    }

    private static final class Reminder extends SavedData {
        boolean shown;

        static Reminder load(CompoundTag tag) {
            Reminder r = new Reminder();
            r.shown = tag.m_128471_("Shown");
            return r;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("Shown", shown);
            return tag;
        }
    }
}
