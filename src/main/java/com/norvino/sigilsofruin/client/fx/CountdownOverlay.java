/*
 * Drives the on-screen countdown from CountdownPacket messages. accept records the count, its
 * style and its colour, and may fire FlashOverlay pulses. tick advances the timers and plays drum
 * beats. render draws the end flash, then either an edge rim or a full-screen pulse texture. These
 * three calls share all state through static fields, so only one countdown shows at a time and
 * each packet overwrites the last. accept resets age on every message, and tick hides the cue
 * again if no new message comes within 30 ticks.
 */
package com.norvino.sigilsofruin.client.fx;

import com.mojang.blaze3d.systems.RenderSystem;
import com.norvino.sigilsofruin.client.vfx.VfxDraw;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.network.CountdownPacket;
import com.norvino.sigilsofruin.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Countdown cues on the screen: a coloured edge rim or a full-screen pulse per tick of the count,
 * a flash when it reaches zero, and for the drum style an accelerating drum roll.
 */
public final class CountdownOverlay {

    private CountdownOverlay() {}

    /**
     * RGB without an alpha byte; render masks it and ORs its own alpha on top.
     */
    private static int color = 0xFF3020;
    /**
     * -1 means no countdown is showing; tick and render test for a negative value.
     */
    private static int secondsLeft = -1;
    /**
     * The largest count seen since this countdown began, at least 1; the divisor for urgency and
     * pressure.
     */
    private static int totalSeconds = 5;
    private static int style = CountdownPacket.CLASSIC;
    /**
     * Ticks since the last accepted message; drives the rim's blink and the 30-tick timeout in
     * tick.
     */
    private static int age;
    /**
     * Ticks left of the end flash; render divides it by a per-style length of 30, 20 or 14.
     */
    private static int flash;
    private static int flashColor = 0xFFF4E8;
    /** Ticks left of a running drum roll (style 4), for the escalating drums. */
    private static int drumTicksLeft = -1;
    /**
     * Length of the current roll in ticks; tick divides by it to get the share already played.
     */
    private static int drumTotal = 1;
    /** Ticks until the next drum beat — the beats start slow and quicken towards the end. */
    private static int drumTimer;

    public static void accept(CountdownPacket packet) {
        // A negative count cancels everything at once: the rim, the end flash and the drum roll.
        if (packet.secondsLeft() < 0) {
            secondsLeft = -1;
            flash = 0;
            drumTicksLeft = -1;
            return;
        }
        if (packet.style() == CountdownPacket.TITANS) {
            // The drum messages stream in as the roll ticks down — remember the full count so the
            // beat can escalate with the fraction already played; a clearly longer count restarts it.
            if (packet.secondsLeft() > 0 && (drumTicksLeft < 0 || packet.secondsLeft() * 20 > drumTicksLeft + 25)) {
                drumTotal = packet.secondsLeft() * 20;
            }
            // A zero count sets -1, so tick plays no more beats.
            drumTicksLeft = packet.secondsLeft() > 0 ? packet.secondsLeft() * 20 : -1;
        }
        style = packet.style();
        // Named styles use fixed colours; the rest take the disaster type's colour, or a pale
        // default when the ordinal is negative.
        color = switch (style) {
            case CountdownPacket.CATACLYSM, CountdownPacket.EXTINCTION -> 0x9A0A06;
            case CountdownPacket.ANNIHILATION, CountdownPacket.DOOMSDAY -> 0xF2D23A;
            case CountdownPacket.TRUMPETS -> 0xC8962A;
            case CountdownPacket.TITANS -> 0xE0A040;
            case CountdownPacket.WORLD -> 0xD8A030;
            default -> packet.typeOrdinal() < 0
                    ? 0xFFF2B0
                    : DisasterType.byId(packet.typeOrdinal()).color;
        };
        // The total only grows during a countdown, or is reset when one starts, so a count of 5,
        // 4, 3 keeps 5 as the total.
        if (secondsLeft < 0 || packet.secondsLeft() > secondsLeft) {
            totalSeconds = Math.max(1, packet.secondsLeft());
        }
        secondsLeft = packet.secondsLeft();
        // Resetting age keeps the cue alive for another 30 ticks and restarts the blink at full
        // strength.
        age = 0;
        // The count reaching zero ends the countdown with a flash, depending on the style.
        if (secondsLeft == 0) {
            // The rim disappears at zero; only the end flash, if the style has one, remains.
            secondsLeft = -1;
            switch (style) {
                case CountdownPacket.CATACLYSM -> {
                    flash = 20;
                    flashColor = 0xFFD0B0;
                }
                case CountdownPacket.ANNIHILATION, CountdownPacket.EXTINCTION, CountdownPacket.DOOMSDAY -> {
                    flash = 0;
                }
                case CountdownPacket.TRUMPETS -> {
                    flash = 30;
                    flashColor = 0xFFF0C0;
                }
                case CountdownPacket.TITANS -> {
                    flash = 18;
                    flashColor = 0xFFE0B0;
                }
                case CountdownPacket.WORLD -> {
                    flash = 16;
                    flashColor = 0xFFE4B0;
                }
                default -> {
                    flash = 14;
                    flashColor = 0xFFF4E8;
                }
            }
        } else if (style == CountdownPacket.CATACLYSM || style == CountdownPacket.EXTINCTION) {
            // Pressure rises as the count falls: with totalSeconds 5 and secondsLeft 2, pressure
            // is 0.6 and the pulse strength is 0.28 + 0.18 = 0.46.
            float pressure = 1.0F
                    - Mth.m_14036_(secondsLeft / (float) totalSeconds, 0.0F, 1.0F);
            FlashOverlay.trigger(0.28F + pressure * 0.30F, 0x8A0804, 16);
        } else if (style == CountdownPacket.WORLD) {
            float pressure = 1.0F
                    - Mth.m_14036_(secondsLeft / (float) totalSeconds, 0.0F, 1.0F);
            // Same ramp but weaker: 0.18 at the full count, approaching 0.40 near zero.
            FlashOverlay.trigger(0.18F + pressure * 0.22F, 0x9A5A10, 14);
        }
    }

    public static void tick() {
        age++;
        // Only a running roll beats; a drumTicksLeft of 0 or -1 skips this.
        if (drumTicksLeft > 0) {
            drumTicksLeft--;
            // frac is the share of the roll already played: 0 at the start, rising towards 1 at
            // the end.
            float frac = 1.0F - (float) drumTicksLeft / Math.max(1, drumTotal);
            if (--drumTimer <= 0) {
                // Accelerando: 16 ticks between the first beats, a beat every three ticks at the end.
                drumTimer = Math.round(Mth.m_14179_(frac, 16.0F, 3.0F));
                Minecraft mc = Minecraft.m_91087_();
                // The two levels passed here rise with frac, from 0.5 to 0.75 and from 0.6 to 1.1.
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                        ModSounds.TITAN_DRUM.get(),
                        0.5F + frac * 0.25F,
                        0.6F + frac * 0.5F));
            }
        }
        if (flash > 0) flash--;
        // If no message arrives for 30 ticks, the rim is hidden.
        if (secondsLeft >= 0 && age > 30) secondsLeft = -1;
    }

    public static void render(ForgeGui gui, GuiGraphics g, float partial, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_) return;
        float flashScale = SorConfig.CLIENT.flashEffects.get().floatValue();
        if (flash > 0) {
            // Matches the flash lengths set in accept for TRUMPETS and CATACLYSM. Other styles
            // divide by 14, so a flash of 18 or 16 stays clamped at full for its first few ticks.
            int total = style == CountdownPacket.TRUMPETS
                    ? 30
                    : style == CountdownPacket.CATACLYSM ? 20 : 14;
            float flashAmount = Mth.m_14036_((flash - partial) / total, 0.0F, 1.0F);
            // Peak alpha is 150, scaled by the flash setting; for example, flash 10 of 20 with
            // scale 1 and partial 0 gives alpha 75.
            int alpha = (int) (flashAmount * 150.0F * flashScale);
            if (alpha > 1) g.m_280509_(0, 0, width, height, (alpha << 24) | flashColor);
        }
        // The end flash above can still play after the count has ended.
        if (secondsLeft < 0) return;
        float blink = (age + partial) / 20.0F;
        // urgency runs from 0.4 at the full count to 1.0 at zero; for example, 2 of 5 seconds
        // gives 1 - 0.4 × 0.6 = 0.76.
        float urgency = 1.0F - Mth.m_14036_(secondsLeft / (float) Math.max(1, totalSeconds), 0.0F, 1.0F) * 0.6F;
        float edgeAmount = switch (style) {
            // A hard strobe: for the first 0.22 of each half-second (about 4 of every 10 ticks) it
            // shows full urgency, otherwise 15% of it.
            case CountdownPacket.ANNIHILATION, CountdownPacket.DOOMSDAY -> (blink % 0.5F) < 0.22F ? urgency : 0.15F * urgency;
            // The rim rises steadily from 0.35 at the full count towards 0.80 as the count falls.
            case CountdownPacket.TRUMPETS -> 0.35F + 0.45F
                    * (1.0F - secondsLeft / (float) Math.max(1, totalSeconds));
            // A pulse that starts at full urgency on each message and fades quadratically to
            // nothing over 20 ticks.
            default -> (float) Math.pow(Math.max(0.0F, 1.0F - blink), 2.0) * urgency;
        };
        // Only CLASSIC ignores the flash setting; other styles keep at least 35% of their rim even
        // when flashes are turned down.
        int edge = (int) (edgeAmount * 200.0F
                * (style == CountdownPacket.CLASSIC ? 1.0F
                : Math.max(0.35F, flashScale)));
        if (edge <= 2) return;
        int solid = color & 0xFFFFFF;
        // These styles draw a full-screen texture instead of a rim, with edge as its opacity; the
        // colour is reset afterwards so later GUI draws are not tinted.
        if (style == CountdownPacket.CATACLYSM || style == CountdownPacket.EXTINCTION) {
            RenderSystem.enableBlend();
            g.m_280246_(1.0F, 1.0F, 1.0F, edge / 255.0F);
            g.m_280411_(VfxDraw.CATACLYSM_PULSE, 0, 0, width, height, 0.0F, 0.0F, 256, 256, 256, 256);
            g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.disableBlend();
            return;
        }
        // The band is a sixth of the screen height, but at least 16 pixels.
        int band = Math.max(16, height / 6);
        // Each gradient goes from alpha edge at the screen border to the same colour with zero
        // alpha inwards, since solid carries no alpha byte.
        g.m_280024_(0, 0, width, band, (edge << 24) | solid, solid);
        g.m_280024_(0, height - band, width, height, solid, (edge << 24) | solid);
        int bars = 8;
        for (int i = 0; i < bars; i++) {
            // Eight side strips step the alpha down from edge towards edge/8 as they move inwards;
            // for example, band 120 gives 15-pixel strips.
            int alpha = (int) (edge * (1.0F - i / (float) bars));
            int step = band / bars;
            g.m_280509_(i * step, 0, (i + 1) * step, height, (alpha << 24) | solid);
            g.m_280509_(width - (i + 1) * step, 0, width - i * step, height, (alpha << 24) | solid);
        }
    }
}
