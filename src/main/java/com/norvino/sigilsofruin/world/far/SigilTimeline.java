package com.norvino.sigilsofruin.world.far;

import net.minecraft.nbt.CompoundTag;

/**
 * Phase clock for far events whose phases have explicit lengths. The {@code Ends} array holds
 * each phase's end time in ticks from the event's start.
 */
public final class SigilTimeline {

    public static final String ENDS = "Ends";

    private SigilTimeline() {}

    /** Stamps the per-phase end times onto an event's parameters (ticks from the start). */
    public static void putEnds(CompoundTag params, long[] ends) {
        params.m_128388_(ENDS, ends);
    }

    /** Per-phase end times in ticks from the event's start — a single one-tick phase when none are stored. */
    public static long[] ends(FarEvent e) {
        long[] ends = e.params().m_128467_(ENDS);
        return ends.length == 0 ? new long[] {1} : ends;
    }

    public static int phase(FarEvent e, double time) {
        long[] ends = ends(e);
        double t = time - e.start();
        int i = 0;
        while (i < ends.length && t >= ends[i]) i++;
        return i;
    }

    /** Progress 0..1 through {@code phase}, measured against that phase's own span. */
    public static double progress(FarEvent e, int phase, double time) {
        long[] ends = ends(e);
        if (phase >= ends.length) return 1;
        double from = phase == 0 ? 0 : ends[phase - 1];
        double t = time - e.start();
        return Math.max(0, Math.min(1, (t - from) / Math.max(1, ends[phase] - from)));
    }

    public static long phaseStart(FarEvent e, int phase) {
        long[] ends = ends(e);
        return e.start() + (phase <= 0 ? 0 : ends[Math.min(phase, ends.length) - 1]);
    }

    public static long endTime(FarEvent e) {
        long[] ends = ends(e);
        return e.start() + ends[ends.length - 1];
    }

    /** Smoothstep, with {@code t} clamped to 0..1. */
    public static double smooth(double t) {
        t = Math.max(0.0, Math.min(1.0, t));
        return t * t * (3.0 - 2.0 * t);
    }
}
