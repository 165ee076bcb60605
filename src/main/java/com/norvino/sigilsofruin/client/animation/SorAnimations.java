/*
 * Builds, once when the class loads, the fixed set of keyframe animation definitions that the
 * client code plays on the mod's models, and exposes each as a public static constant. Each
 * definition sets a length in seconds, adds channels keyed by model part name, and is then built.
 * The private helpers at the bottom do most of the work: rot, pos and scale make single keyframes,
 * while spin, bob, pulse and gallop turn a few numbers into whole reusable channels. The static
 * fields are initialised in the order they appear, so every definition relies on the two
 * interpolation constants and the helper methods being ready before it runs.
 */
package com.norvino.sigilsofruin.client.animation;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * Every keyframe animation in the mod, built in code as {@link AnimationDefinition}s:
 * weather effects, cores, rings and the mob rigs.
 */
public final class SorAnimations {

    /**
     * The two interpolation modes that every keyframe in the class picks between. Both must stay
     * declared above the animation constants: static fields run their initialisers in text order,
     * so any definition placed before them would read null here. spin always uses this mode, so
     * its rotations advance at a steady rate between keys.
     */
    private static final AnimationChannel.Interpolation LINEAR = AnimationChannel.Interpolations.f_232229_;
    /**
     * The other interpolation mode, used by bob, pulse and most of the hand-written keyframes,
     * including all of the mob body and leg motions.
     */
    private static final AnimationChannel.Interpolation SMOOTH = AnimationChannel.Interpolations.f_232230_;

    // ------------------------------------------------------------- weather

    /** 6 s ground eddy: every ring turns, the debris at 9 turns, the foot-skirt at 2. */
    public static final AnimationDefinition TORNADO_SPIN = tornadoSpin();

    /** A heaving crest and a coiling lip; the wall and foam slosh, the spray pulses. */
    public static final AnimationDefinition WAVE_SURGE = AnimationDefinition.Builder.m_232275_(2.4f).m_232274_()
            .m_232279_("crest", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.8f, -14.0f, 0.0f, 0.0f, SMOOTH),
                    rot(1.6f, 6.0f, 0.0f, 0.0f, SMOOTH),
                    rot(2.4f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("lip", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH),
                    rot(1.0f, -20.0f, 0.0f, 0.0f, SMOOTH),
                    rot(2.4f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("wall", new AnimationChannel(AnimationChannel.Targets.f_232250_,
                    pos(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH),
                    pos(1.2f, 0.0f, 0.6f, 1.6f, SMOOTH),
                    pos(2.4f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("spray", new AnimationChannel(AnimationChannel.Targets.f_232252_,
                    scale(0.0f, 0.8f, SMOOTH),
                    scale(0.6f, 1.25f, SMOOTH),
                    scale(1.4f, 0.9f, SMOOTH),
                    scale(2.4f, 0.8f, SMOOTH)))
            .m_232279_("base_foam", new AnimationChannel(AnimationChannel.Targets.f_232250_,
                    pos(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH),
                    pos(1.2f, 0.0f, 0.0f, 2.2f, SMOOTH),
                    pos(2.4f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232282_();

    /**
     * Forty-second cloud loop. layer_0 makes one turn, layer_1 one turn the opposite way, and
     * layer_2 two turns. With 1 turn, spin makes 4 keys 10 s apart, each 90° further on. layer_1
     * is added twice: once as a spin rotation channel and once as a bob position channel with keys
     * 10 s apart, so it also rises and falls by 0.8.
     */
    public static final AnimationDefinition CLOUD_CHURN = AnimationDefinition.Builder.m_232275_(40.0f).m_232274_()
            .m_232279_("layer_0", spin(40.0f, 'y', 1)).m_232279_("layer_1", spin(40.0f, 'y', -1))
            .m_232279_("layer_2", spin(40.0f, 'y', 2)).m_232279_("layer_1", bob(40.0f, 0.8f))
            .m_232282_();

    /**
     * Two rotation channels go on the same part, rock: one turn about x and two turns about z over
     * 2 s. Their keys fall every 0.5 s and every 0.25 s respectively.
     */
    public static final AnimationDefinition METEOR_TUMBLE = AnimationDefinition.Builder.m_232275_(2.0f).m_232274_()
            .m_232279_("rock", spin(2.0f, 'x', 1)).m_232279_("rock", spin(2.0f, 'z', 2))
            .m_232282_();

    /**
     * Like METEOR_TUMBLE, but shorter, and the x turn runs backwards (turns -1), paired with one
     * turn about y. spin takes the absolute value of turns for its key count, so the reversed
     * channel still gets 4 keys.
     */
    public static final AnimationDefinition BOMB_TUMBLE = AnimationDefinition.Builder.m_232275_(1.2f).m_232274_()
            .m_232279_("rock", spin(1.2f, 'x', -1)).m_232279_("rock", spin(1.2f, 'y', 1))
            .m_232282_();

    /**
     * A fast chunk tumble: one full turn about x and one about y every 0.6 s. Each spin channel
     * has 4 keys, 0.15 s and 90° apart.
     */
    public static final AnimationDefinition HAIL_SPIN = AnimationDefinition.Builder.m_232275_(0.6f).m_232274_()
            .m_232279_("chunk", spin(0.6f, 'x', 1)).m_232279_("chunk", spin(0.6f, 'y', 1))
            .m_232282_();

    /**
     * Three arcs turn about different axes at different rates: 2, -2 and 3 turns per 1.6 s. arc_2
     * gets 3 × 4 = 12 keys, about 0.133 s apart. The core pulse sets its scale to 0.9 at 0 s, 1.12
     * at 0.2 s and 0.9 again at 0.4 s.
     */
    public static final AnimationDefinition BALL_ORBIT = AnimationDefinition.Builder.m_232275_(1.6f).m_232274_()
            .m_232279_("arc_0", spin(1.6f, 'y', 2)).m_232279_("arc_1", spin(1.6f, 'x', -2))
            .m_232279_("arc_2", spin(1.6f, 'z', 3))
            .m_232279_("core", pulse(0.4f, 0.9f, 1.12f))
            .m_232282_();

    /** The sigil ring bobs and rocks back and forth. */
    public static final AnimationDefinition SIGIL_RING_BOB = AnimationDefinition.Builder.m_232275_(3.0f).m_232274_()
            .m_232279_("ring", bob(3.0f, 0.9f))
            .m_232279_("ring", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 6.0f, 0.0f, 3.0f, SMOOTH),
                    rot(1.5f, -4.0f, 0.0f, -5.0f, SMOOTH),
                    rot(3.0f, 6.0f, 0.0f, 3.0f, SMOOTH)))
            .m_232282_();

    // -------------------------------------------------------------- cores

    public static final AnimationDefinition CORE_VOLCANO = AnimationDefinition.Builder.m_232275_(4.0f).m_232274_()
            .m_232279_("core", spin(4.0f, 'y', 1)).m_232279_("core", bob(4.0f, 0.6f))
            .m_232279_("shard_a", pulse(1.0f, 0.92f, 1.08f))
            .m_232282_();

    /**
     * The three rings turn 4, 3 and 2 times per 2 s, so the inner-to-outer speeds step down
     * evenly. ring_a gets 16 keys 0.125 s apart. The core bob keys are at 0.5 s (+0.4) and 1.5 s
     * (-0.4).
     */
    public static final AnimationDefinition CORE_TORNADO = AnimationDefinition.Builder.m_232275_(2.0f).m_232274_()
            .m_232279_("ring_a", spin(2.0f, 'y', 4)).m_232279_("ring_b", spin(2.0f, 'y', 3))
            .m_232279_("ring_c", spin(2.0f, 'y', 2)).m_232279_("core", bob(2.0f, 0.4f))
            .m_232282_();

    /**
     * Two plates grind against each other with mirrored motion. At 0.25 s plate_a is at (4, 0, 6)
     * and plate_b at (-4, 0, -6); at 0.75 s the signs flip to (-4, 0, -3) and (4, 0, 3). Their
     * position keys at 0.5 s are opposite as well, (0.3, 0.2, 0) against (-0.3, -0.2, 0). Every
     * channel starts and ends at zero, so the one-second loop joins without a jump.
     */
    public static final AnimationDefinition CORE_EARTHQUAKE = AnimationDefinition.Builder.m_232275_(1.0f).m_232274_()
            .m_232279_("plate_a", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.25f, 4.0f, 0.0f, 6.0f, SMOOTH),
                    rot(0.5f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.75f, -4.0f, 0.0f, -3.0f, SMOOTH),
                    rot(1.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("plate_b", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.25f, -4.0f, 0.0f, -6.0f, SMOOTH),
                    rot(0.5f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.75f, 4.0f, 0.0f, 3.0f, SMOOTH),
                    rot(1.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("plate_a", new AnimationChannel(AnimationChannel.Targets.f_232250_,
                    pos(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), pos(0.5f, 0.3f, 0.2f, 0.0f, SMOOTH),
                    pos(1.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("plate_b", new AnimationChannel(AnimationChannel.Targets.f_232250_,
                    pos(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), pos(0.5f, -0.3f, -0.2f, 0.0f, SMOOTH),
                    pos(1.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232282_();

    /**
     * The orb gets a one-turn rotation channel and a scale pulse that peaks at 0.75 s. The swirl
     * turns twice the opposite way, with 8 keys 0.375 s apart.
     */
    public static final AnimationDefinition CORE_TSUNAMI = AnimationDefinition.Builder.m_232275_(3.0f).m_232274_()
            .m_232279_("orb", spin(3.0f, 'y', 1)).m_232279_("orb", pulse(1.5f, 0.95f, 1.07f))
            .m_232279_("swirl", spin(3.0f, 'y', -2))
            .m_232282_();

    /**
     * The rock turns once about x and once about y every 2 s. The trail pulse scales from 0.85 up
     * to 1.15 at 0.15 s and back down by 0.3 s.
     */
    public static final AnimationDefinition CORE_METEOR = AnimationDefinition.Builder.m_232275_(2.0f).m_232274_()
            .m_232279_("rock", spin(2.0f, 'x', 1)).m_232279_("rock", spin(2.0f, 'y', 1))
            .m_232279_("trail", pulse(0.3f, 0.85f, 1.15f))
            .m_232282_();

    /**
     * One slow turn over 5 s, with keys every 1.25 s, plus a bob of 0.5 that peaks at 1.25 s and
     * bottoms out at 3.75 s.
     */
    public static final AnimationDefinition CORE_BLIZZARD = AnimationDefinition.Builder.m_232275_(5.0f).m_232274_()
            .m_232279_("crystal", spin(5.0f, 'y', 1)).m_232279_("crystal", bob(5.0f, 0.5f))
            .m_232282_();

    /**
     * The same three-arc layout and turn counts as BALL_ORBIT, over a shorter 1.2 s. arc_2's 12
     * keys are therefore 0.1 s apart, and the orb peaks at 1.1 at 0.15 s.
     */
    public static final AnimationDefinition CORE_SUPERCELL = AnimationDefinition.Builder.m_232275_(1.2f).m_232274_()
            .m_232279_("orb", pulse(0.3f, 0.92f, 1.1f)).m_232279_("arc_0", spin(1.2f, 'y', 2))
            .m_232279_("arc_1", spin(1.2f, 'x', -2)).m_232279_("arc_2", spin(1.2f, 'z', 3))
            .m_232282_();

    /**
     * The two flames flicker on different grids so their peaks do not line up. flame_a has keys
     * every 0.15 s, peaking at 1.15 at 0.15 s. flame_b has keys every 0.2 s, peaking at 1.15 at
     * 0.4 s. Each channel's first and last values match: 1.0 for flame_a and 1.05 for flame_b.
     */
    public static final AnimationDefinition CORE_WILDFIRE = AnimationDefinition.Builder.m_232275_(0.6f).m_232274_()
            .m_232279_("flame_a", new AnimationChannel(AnimationChannel.Targets.f_232252_,
                    scale(0.0f, 1.0f, SMOOTH), scale(0.15f, 1.15f, SMOOTH), scale(0.3f, 0.92f, SMOOTH),
                    scale(0.45f, 1.08f, SMOOTH), scale(0.6f, 1.0f, SMOOTH)))
            .m_232279_("flame_b", new AnimationChannel(AnimationChannel.Targets.f_232252_,
                    scale(0.0f, 1.05f, SMOOTH), scale(0.2f, 0.9f, SMOOTH), scale(0.4f, 1.15f, SMOOTH),
                    scale(0.6f, 1.05f, SMOOTH)))
            .m_232279_("ember_core", pulse(0.3f, 0.9f, 1.1f))
            .m_232282_();

    /**
     * The halo turns once and the heart turns twice the other way over 8 s. The heart also gets a
     * bob channel built with a 4 s length, so its keys sit at 1, 2, 3 and 4 s.
     */
    public static final AnimationDefinition CORE_CALMING = AnimationDefinition.Builder.m_232275_(8.0f).m_232274_()
            .m_232279_("halo", spin(8.0f, 'y', 1)).m_232279_("heart", spin(8.0f, 'y', -2))
            .m_232279_("heart", bob(4.0f, 0.4f))
            .m_232282_();

    /**
     * A single x-axis turn over 8 s, with 4 keys 2 s and 90° apart.
     */
    public static final AnimationDefinition SEISMO_DRUM = AnimationDefinition.Builder.m_232275_(8.0f).m_232274_()
            .m_232279_("drum", spin(8.0f, 'x', 1))
            .m_232282_();

    /**
     * No spin here: the rock only rocks. Its keys are every 3 s, reaching (4, 0, -3) at 3 s and
     * the mirrored (-4, 0, 3) at 9 s, with zero between them and at both ends.
     */
    public static final AnimationDefinition COLOSSAL_TUMBLE = AnimationDefinition.Builder.m_232275_(12.0f).m_232274_()
            .m_232279_("rock", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(3.0f, 4.0f, 0.0f, -3.0f, SMOOTH),
                    rot(6.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(9.0f, -4.0f, 0.0f, 3.0f, SMOOTH),
                    rot(12.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232282_();

    // ---------------------------------------------------------- ancients

    /**
     * The orb pulses while the core spins and flickers through linear scale
     * steps.
     */
    public static final AnimationDefinition CORE_ANNIHILATION = AnimationDefinition.Builder.m_232275_(1.6f).m_232274_()
            .m_232279_("orb", pulse(0.4f, 0.94f, 1.08f)).m_232279_("core", spin(1.6f, 'y', 2))
            .m_232279_("core", new AnimationChannel(AnimationChannel.Targets.f_232252_,
                    scale(0.0f, 1.0f, LINEAR), scale(0.1f, 1.18f, LINEAR), scale(0.2f, 0.95f, LINEAR), scale(0.5f, 1.05f, LINEAR),
                    scale(0.6f, 0.9f, LINEAR), scale(1.1f, 1.1f, LINEAR), scale(1.6f, 1.0f, LINEAR)))
            .m_232282_();

    /**
     * The ring bobs by 0.6 while each of the three segments makes one reverse turn. All three
     * segment channels are built from the same arguments, so they keep the same angle at every
     * key.
     */
    public static final AnimationDefinition RING_ANNIHILATION = AnimationDefinition.Builder.m_232275_(3.0f).m_232274_()
            .m_232279_("ring", bob(3.0f, 0.6f)).m_232279_("seg_0", spin(3.0f, 'y', -1))
            .m_232279_("seg_1", spin(3.0f, 'y', -1)).m_232279_("seg_2", spin(3.0f, 'y', -1))
            .m_232282_();

    /**
     * The scroll makes one turn over 10 s, and its bob channel is built with a 5 s length. The
     * seal pulse scales from 0.9 to 1.15 at 1.25 s and back down by 2.5 s.
     */
    public static final AnimationDefinition CORE_SEVEN_TRUMPETS = AnimationDefinition.Builder.m_232275_(10.0f).m_232274_()
            .m_232279_("scroll", spin(10.0f, 'y', 1)).m_232279_("scroll", bob(5.0f, 0.5f))
            .m_232279_("seal", pulse(2.5f, 0.9f, 1.15f))
            .m_232282_();

    /**
     * Only a position bob: up 0.5 at 1 s, down 0.5 at 3 s, and back at rest at 4 s.
     */
    public static final AnimationDefinition SIGIL_TRUMPET_BOB = AnimationDefinition.Builder.m_232275_(4.0f).m_232274_()
            .m_232279_("trumpet", bob(4.0f, 0.5f))
            .m_232282_();

    // -------------------------------------------------------------- mobs

    /** The flight loop: both wing pairs beat, the body bobs, and tail, legs and antennae sway on one 0.4 s clock. */
    public static final AnimationDefinition LOCUST_FLY = AnimationDefinition.Builder.m_232275_(0.4f).m_232274_()
            .m_232279_("wing_l", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 38.0f, LINEAR), rot(0.1f, 0.0f, 0.0f, -30.0f, LINEAR),
                    rot(0.2f, 0.0f, 0.0f, 38.0f, LINEAR), rot(0.3f, 0.0f, 0.0f, -30.0f, LINEAR),
                    rot(0.4f, 0.0f, 0.0f, 38.0f, LINEAR)))
            .m_232279_("wing_r", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, -38.0f, LINEAR), rot(0.1f, 0.0f, 0.0f, 30.0f, LINEAR),
                    rot(0.2f, 0.0f, 0.0f, -38.0f, LINEAR), rot(0.3f, 0.0f, 0.0f, 30.0f, LINEAR),
                    rot(0.4f, 0.0f, 0.0f, -38.0f, LINEAR)))
            .m_232279_("wing_l2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, -26.0f, LINEAR), rot(0.1f, 0.0f, 0.0f, 34.0f, LINEAR),
                    rot(0.2f, 0.0f, 0.0f, -26.0f, LINEAR), rot(0.3f, 0.0f, 0.0f, 34.0f, LINEAR),
                    rot(0.4f, 0.0f, 0.0f, -26.0f, LINEAR)))
            .m_232279_("wing_r2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 26.0f, LINEAR), rot(0.1f, 0.0f, 0.0f, -34.0f, LINEAR),
                    rot(0.2f, 0.0f, 0.0f, 26.0f, LINEAR), rot(0.3f, 0.0f, 0.0f, -34.0f, LINEAR),
                    rot(0.4f, 0.0f, 0.0f, 26.0f, LINEAR)))
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232250_,
                    pos(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), pos(0.2f, 0.0f, 0.6f, 0.0f, SMOOTH),
                    pos(0.4f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("tail_1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 4.0f, 6.0f, 0.0f, SMOOTH), rot(0.2f, 8.0f, -6.0f, 0.0f, SMOOTH),
                    rot(0.4f, 4.0f, 6.0f, 0.0f, SMOOTH)))
            .m_232279_("leg_fl", gallop(0.0f))
            .m_232279_("leg_fr", gallop(0.2f))
            .m_232279_("leg_ml", gallop(0.0f))
            .m_232279_("leg_mr", gallop(0.2f))
            .m_232279_("leg_bl", gallop(0.0f))
            .m_232279_("leg_br", gallop(0.2f))
            .m_232279_("antenna_l", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -8.0f, 0.0f, 4.0f, SMOOTH), rot(0.2f, -2.0f, 0.0f, 8.0f, SMOOTH),
                    rot(0.4f, -8.0f, 0.0f, 4.0f, SMOOTH)))
            .m_232279_("antenna_r", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -8.0f, 0.0f, -4.0f, SMOOTH), rot(0.2f, -2.0f, 0.0f, -8.0f, SMOOTH),
                    rot(0.4f, -8.0f, 0.0f, -4.0f, SMOOTH)))
            .m_232282_();

    /** The dive: the body pitches down, the wings sweep back and the tail lifts, all held. */
    public static final AnimationDefinition LOCUST_DIVE = AnimationDefinition.Builder.m_232275_(0.5f).m_232274_()
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 32.0f, 0.0f, 0.0f, SMOOTH), rot(0.5f, 32.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("wing_l", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 40.0f, -10.0f, LINEAR), rot(0.5f, 0.0f, 40.0f, -10.0f, LINEAR)))
            .m_232279_("wing_r", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, -40.0f, 10.0f, LINEAR), rot(0.5f, 0.0f, -40.0f, 10.0f, LINEAR)))
            .m_232279_("tail_1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -30.0f, 0.0f, 0.0f, SMOOTH), rot(0.5f, -30.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232282_();

    /** The sting stroke: the three tail segments curl forward in train, then recover. */
    public static final AnimationDefinition LOCUST_STING = AnimationDefinition.Builder.m_232275_(0.6f)
            .m_232279_("tail_1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.15f, 50.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.25f, 85.0f, 0.0f, 0.0f, LINEAR), rot(0.6f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("tail_2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.15f, 40.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.25f, 70.0f, 0.0f, 0.0f, LINEAR), rot(0.6f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("tail_3", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.15f, 30.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.25f, 60.0f, 0.0f, 0.0f, LINEAR), rot(0.6f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232282_();

    /** The death: the body rolls over and the wings splay. */
    public static final AnimationDefinition LOCUST_DEATH = AnimationDefinition.Builder.m_232275_(1.0f)
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(1.0f, 0.0f, 0.0f, 170.0f, SMOOTH)))
            .m_232279_("wing_l", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(1.0f, 0.0f, 60.0f, -20.0f, SMOOTH)))
            .m_232279_("wing_r", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(1.0f, 0.0f, -60.0f, 20.0f, SMOOTH)))
            .m_232282_();

    /** The gallop loop: the body rocks and bounces, the legs swing, neck and rider sway. */
    public static final AnimationDefinition RIDER_GALLOP = AnimationDefinition.Builder.m_232275_(0.8f).m_232274_()
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -3.0f, 0.0f, 0.0f, SMOOTH), rot(0.4f, 3.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.8f, -3.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232250_,
                    pos(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), pos(0.2f, 0.0f, 1.2f, 0.0f, SMOOTH),
                    pos(0.4f, 0.0f, 0.0f, 0.0f, SMOOTH), pos(0.6f, 0.0f, 1.2f, 0.0f, SMOOTH),
                    pos(0.8f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("leg_fl", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -40.0f, 0.0f, 0.0f, SMOOTH), rot(0.4f, 40.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.8f, -40.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("leg_fr", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -25.0f, 0.0f, 0.0f, SMOOTH), rot(0.4f, 45.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.8f, -25.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("leg_bl", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 40.0f, 0.0f, 0.0f, SMOOTH), rot(0.4f, -40.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.8f, 40.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("leg_br", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 45.0f, 0.0f, 0.0f, SMOOTH), rot(0.4f, -25.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.8f, 45.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("neck", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 4.0f, 0.0f, 0.0f, SMOOTH), rot(0.4f, -4.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.8f, 4.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("rider", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -4.0f, 0.0f, 0.0f, SMOOTH), rot(0.4f, 3.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.8f, -4.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232282_();

    /** The standing idle: the tail segments sway and the mane breathes. */
    public static final AnimationDefinition RIDER_IDLE = AnimationDefinition.Builder.m_232275_(3.0f).m_232274_()
            .m_232279_("tail_1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -20.0f, 15.0f, 0.0f, SMOOTH), rot(1.5f, -25.0f, -15.0f, 0.0f, SMOOTH),
                    rot(3.0f, -20.0f, 15.0f, 0.0f, SMOOTH)))
            .m_232279_("tail_2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 10.0f, -20.0f, 0.0f, SMOOTH), rot(1.5f, 15.0f, 20.0f, 0.0f, SMOOTH),
                    rot(3.0f, 10.0f, -20.0f, 0.0f, SMOOTH)))
            .m_232279_("tail_3", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 10.0f, 25.0f, 0.0f, SMOOTH), rot(1.5f, 5.0f, -25.0f, 0.0f, SMOOTH),
                    rot(3.0f, 10.0f, 25.0f, 0.0f, SMOOTH)))
            .m_232279_("tail_head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -15.0f, -15.0f, 0.0f, SMOOTH), rot(1.5f, -10.0f, 15.0f, 0.0f, SMOOTH),
                    rot(3.0f, -15.0f, -15.0f, 0.0f, SMOOTH)))
            .m_232279_("mane", pulse(1.5f, 1.0f, 1.04f))
            .m_232282_();

    /** The rear: the body rises, the forelegs paw, the jaw opens once. */
    public static final AnimationDefinition RIDER_REAR = AnimationDefinition.Builder.m_232275_(1.0f).m_232274_()
            .m_232279_("leg_fl", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.35f, -60.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.5f, -20.0f, 0.0f, 0.0f, SMOOTH), rot(0.65f, -60.0f, 0.0f, 0.0f, SMOOTH),
                    rot(1.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("leg_fr", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.35f, -25.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.5f, -65.0f, 0.0f, 0.0f, SMOOTH), rot(0.65f, -25.0f, 0.0f, 0.0f, SMOOTH),
                    rot(1.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("leg_bl", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.3f, 38.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.7f, 38.0f, 0.0f, 0.0f, SMOOTH), rot(1.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("leg_br", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.3f, 38.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.7f, 38.0f, 0.0f, 0.0f, SMOOTH), rot(1.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.3f, -38.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.7f, -38.0f, 0.0f, 0.0f, SMOOTH), rot(1.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232250_,
                    pos(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), pos(0.3f, 0.0f, 4.0f, 2.0f, SMOOTH),
                    pos(0.7f, 0.0f, 4.0f, 2.0f, SMOOTH), pos(1.0f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("jaw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.4f, 30.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.8f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232282_();

    /** The breath: the jaw is held open while head and neck pitch slightly. */
    public static final AnimationDefinition RIDER_BREATH = AnimationDefinition.Builder.m_232275_(0.5f).m_232274_()
            .m_232279_("jaw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 38.0f, 0.0f, 0.0f, SMOOTH), rot(0.25f, 44.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.5f, 38.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -14.0f, 0.0f, 0.0f, SMOOTH), rot(0.25f, -18.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.5f, -14.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("neck", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 22.0f, 0.0f, 0.0f, SMOOTH), rot(0.25f, 26.0f, 0.0f, 0.0f, SMOOTH),
                    rot(0.5f, 22.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232282_();

    /** The whip: the tail lashes side to side and the tail head snaps. */
    public static final AnimationDefinition RIDER_WHIP = AnimationDefinition.Builder.m_232275_(0.6f).m_232274_()
            .m_232279_("tail_1", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, -10.0f, 0.0f, 0.0f, SMOOTH), rot(0.2f, -20.0f, 70.0f, 0.0f, LINEAR),
                    rot(0.4f, -20.0f, -60.0f, 0.0f, LINEAR), rot(0.6f, -10.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("tail_2", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.2f, 0.0f, 40.0f, 0.0f, LINEAR),
                    rot(0.4f, 0.0f, -50.0f, 0.0f, LINEAR), rot(0.6f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232279_("tail_head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.25f, -30.0f, 0.0f, 0.0f, LINEAR),
                    rot(0.6f, 0.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232282_();

    /** The death: the body rears, topples onto its side and sinks; the rider tilts back. */
    public static final AnimationDefinition RIDER_DEATH = AnimationDefinition.Builder.m_232275_(1.2f)
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(0.4f, -20.0f, 0.0f, 0.0f, SMOOTH),
                    rot(1.2f, 0.0f, 0.0f, 88.0f, SMOOTH)))
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232250_,
                    pos(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), pos(1.2f, 0.0f, -8.0f, 0.0f, SMOOTH)))
            .m_232279_("rider", new AnimationChannel(AnimationChannel.Targets.f_232251_,
                    rot(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH), rot(1.2f, -40.0f, 0.0f, 0.0f, SMOOTH)))
            .m_232282_();

    // ------------------------------------------------------------ builders

    private static Keyframe rot(float t, float x, float y, float z, AnimationChannel.Interpolation i) {
        // Builds one keyframe at time t seconds from the three values given for x, y and z. spin
        // passes its angles to this method in degrees.
        return new Keyframe(t, KeyframeAnimations.m_253186_(x, y, z), i);
    }

    /**
     * Same shape as rot, but the three values form the vector used by the position channels, such
     * as those built by bob.
     */
    private static Keyframe pos(float t, float x, float y, float z, AnimationChannel.Interpolation i) {
        return new Keyframe(t, KeyframeAnimations.m_253126_(x, y, z), i);
    }

    /**
     * Applies one factor to all three axes. For example, scale(0.6f, 1.25f, SMOOTH) sets x, y and
     * z to 1.25 at 0.6 s, so the part grows evenly rather than stretching.
     */
    private static Keyframe scale(float t, float s, AnimationChannel.Interpolation i) {
        return new Keyframe(t, KeyframeAnimations.m_253004_(s, s, s), i);
    }

    /**
     * Twelve stacked rings, each a little slower than the one below; the turns
     * are rounded to the half, plus the debris and foot-skirt spins.
     */
    private static AnimationDefinition tornadoSpin() {
        // All fourteen channels share this one 6 s builder, so every ring, the debris and the
        // skirt finish their turn counts together when the loop ends.
        AnimationDefinition.Builder builder = AnimationDefinition.Builder.m_232275_(6.0f).m_232274_();
        // Adds parts ring_0 through ring_11. The index both names the part and sets its speed.
        for (int i = 0; i < 12; i++) {
            // The turn count drops by 0.34 per ring: 6.0 for ring_0, 5.66 for ring_1, and down to
            // 2.26 for ring_11.
            float turns = 6.0f - i * 0.34f;
            // Doubles the count, rounds it, then halves it again, which snaps it to the nearest
            // half turn. For example, 5.66 becomes 11.32, rounds to 11, and gives 5.5; 5.32
            // becomes 10.64, rounds to 11, and also gives 5.5. Neighbouring rings can therefore
            // share a rate. The full sequence is 6, 5.5, 5.5, 5, 4.5, 4.5, 4, 3.5, 3.5, 3, 2.5,
            // 2.5.
            builder.m_232279_("ring_" + i, spin(6.0f, 'y', Math.round(turns * 2.0f) / 2.0f));
        }
        // Nine turns in 6 s gives spin 36 keys, one every 1/6 s, each 90° further on.
        builder.m_232279_("debris", spin(6.0f, 'y', 9.0f));
        // Two turns gives 8 keys, 0.75 s apart.
        builder.m_232279_("skirt", spin(6.0f, 'y', 2.0f));
        return builder.m_232282_();
    }

    /** A leg swing over 0.4 s: left legs (phase 0) swing forward, right legs (phase above 0) back. */
    private static AnimationChannel gallop(float phase) {
        // Only the sign of phase matters; its size never shifts the timing. A phase of 0 gives a =
        // 32, and any positive phase such as 0.2 gives a = 8. A negative phase takes the same
        // branch as 0.
        float a = 20 + (phase > 0.0f ? -12 : 12);
        // The channel starts and ends at 20° on x, so the loop closes without a jump. Only the
        // middle key at 0.2 s moves, reaching 32° or 8°, which puts opposite legs 24° apart at
        // mid-stride. The times are fixed, so this channel fits a 0.4 s loop such as LOCUST_FLY's.
        return new AnimationChannel(AnimationChannel.Targets.f_232251_,
                rot(0.0f, 20.0f, 0.0f, 0.0f, SMOOTH), rot(0.2f, a, 0.0f, 0.0f, SMOOTH),
                rot(0.4f, 20.0f, 0.0f, 0.0f, SMOOTH));
    }

    /** A linear spin about one axis, sampled about four keys a turn and never fewer than four keys. */
    private static AnimationChannel spin(float length, char axis, float turns) {
        // Uses about four keys per full turn, with a floor of four keys. For 1 turn that gives 4
        // keys; 0.5 turns rounds to 2 and is raised to 4; -2 turns gives 8, because the absolute
        // value is taken; 5.5 turns gives 22. For any whole or half number of turns, each step is
        // exactly 90°, except that turn counts below one take the floor and so move in smaller
        // steps.
        int keys = Math.max(4, Math.round(Math.abs(turns) * 4));
        // One slot more than keys, so that both t = 0 and t = length get a frame.
        Keyframe[] frames = new Keyframe[keys + 1];
        for (int i = 0; i <= keys; i++) {
            // The sign of turns sets the direction. The last frame, where i equals keys, lands on
            // exactly 360 × turns, which is 720° for 2 turns and -360° for -1.
            float degrees = 360.0f * turns * i / keys;
            // Frames are evenly spaced in time, so the rate is constant. For example, spin(1.6f,
            // 'y', 2) puts its 8 steps 0.2 s apart.
            float t = length * i / keys;
            // Only 'x' and 'y' are matched. Every other character, including 'z' and any
            // unexpected value, falls through to a z-axis rotation.
            frames[i] = switch (axis) {
                case 'x' -> rot(t, degrees, 0.0f, 0.0f, LINEAR);
                case 'y' -> rot(t, 0.0f, degrees, 0.0f, LINEAR);
                default -> rot(t, 0.0f, 0.0f, degrees, LINEAR);
            };
        }
        // Targets the same channel kind as the hand-written rot channels, which is why a spin and
        // another rotation channel can both be added to one part, as in METEOR_TUMBLE.
        return new AnimationChannel(AnimationChannel.Targets.f_232251_, frames);
    }

    /**
     * Five position keys over length: rest at 0, +amount on y at one quarter, rest at one half,
     * -amount at three quarters, and rest at the end. bob(3.0f, 0.9f) therefore rises to 0.9 at
     * 0.75 s and sinks to -0.9 at 2.25 s. Starting and ending at rest lets the motion loop without
     * a jump.
     */
    private static AnimationChannel bob(float length, float amount) {
        return new AnimationChannel(AnimationChannel.Targets.f_232250_,
                pos(0.0f, 0.0f, 0.0f, 0.0f, SMOOTH),
                pos(length * 0.25f, 0.0f, amount, 0.0f, SMOOTH),
                pos(length * 0.5f, 0.0f, 0.0f, 0.0f, SMOOTH),
                pos(length * 0.75f, 0.0f, -amount, 0.0f, SMOOTH),
                pos(length, 0.0f, 0.0f, 0.0f, SMOOTH));
    }

    /**
     * Three scale keys: min at 0, max at length/2, and min again at length. pulse(0.4f, 0.9f,
     * 1.12f) gives 0.9, then 1.12 at 0.2 s, then 0.9 at 0.4 s. Its length is separate from the
     * definition it joins, so the key times come only from this argument.
     */
    private static AnimationChannel pulse(float length, float min, float max) {
        return new AnimationChannel(AnimationChannel.Targets.f_232252_,
                scale(0.0f, min, SMOOTH),
                scale(length * 0.5f, max, SMOOTH),
                scale(length, min, SMOOTH));
    }

    /**
     * Private and empty, so the class cannot be instantiated; all of its values are reached
     * through the static fields.
     */
    private SorAnimations() {
    }
}
