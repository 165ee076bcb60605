package com.norvino.sigilsofruin.titan;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.impl.TitansDisaster;
import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.network.CutscenePacket;
import com.norvino.sigilsofruin.network.TitanFxPacket;
import com.norvino.sigilsofruin.network.TitleCardPacket;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.titan.terrain.LandmarkOp;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

/**
 * The titans' duel as a fixed list of beats, from the awakening to the exit, built once per fight for the
 * decided winner. Times are authored in seconds and turned into ticks by the fight's time scale, and clips
 * play at the matching pace, so a compressed fight keeps every cue inside its beat.
 */
public final class TitanScript {

    /** One stretch of the fight: an action on its first tick, cues at ticks into it, and its length. */
    public record Beat(TitanPhase phase, @Nullable Consumer<TitansDisaster> start, List<Cue> cues, int length) {
    }

    /** An action at a tick into its beat. */
    public record Cue(int at, Consumer<TitansDisaster> action) {
    }

    private static final TitanKind T = TitanKind.TERRAKAR, V = TitanKind.VOLTHYRAX;
    private static final double REACH = 0.9;   // striking distance between the bodies, in titan heights

    // The stage at each phase's start, for skips: half the titans' distance in titan heights (-1: opening marks),
    // vitality [winner, loser], sky, music and escalation.
    private static final double[] SPREAD = {-1, -1, 0.65, 0.8, 0.7, 0.6, 0.5, 0.5};
    /**
     * Every table here is indexed by TitanPhase.ordinal() and needs one entry per phase, in
     * declaration order. Adding or reordering a phase shifts all of them.
     */
    private static final float[][] VITALITY = {
            {1f, 1f}, {1f, 1f}, {1f, 1f}, {0.85f, 0.8f}, {0.65f, 0.55f}, {0.5f, 0.3f}, {0.45f, 0.05f}, {0.45f, 0f}};
    private static final int[] SKY = {TitansDisaster.SKY_NORMAL, TitansDisaster.SKY_BRUISED, TitansDisaster.SKY_BRUISED,
            TitansDisaster.SKY_BRUISED, TitansDisaster.SKY_STORM, TitansDisaster.SKY_STORM, TitansDisaster.SKY_BLACK,
            TitansDisaster.SKY_CLEARING};
    private static final float[] MUSIC = {0f, 0.3f, 0.45f, 0.6f, 0.75f, 0.9f, 0.15f, 0.35f};
    private static final float[] ESCALATION = {0f, 0.05f, 0.15f, 0.35f, 0.55f, 0.7f, 0.9f, 0.9f};

    private TitanScript() {
    }

    /** The whole fight for this disaster's winner; depends only on saved state, so a reload rebuilds it. */
    public static List<Beat> build(TitansDisaster d) {
        TitanKind w = d.winner, l = d.loser();
        int style = w == T ? TitleCardPacket.TERRAKAR : TitleCardPacket.VOLTHYRAX;
        Script s = new Script(d);

        // ---- AWAKENING: Terrakar claws out of the earth, Volthyrax comes down out of the storm
        s.beat(TitanPhase.AWAKENING, 24, f -> { f.sky(TitansDisaster.SKY_BRUISED); rise(f, T, -1.1f, "emerge", 12); });
        s.at(0, f -> f.music(0.2f));
        for (int i = 0; i <= 4; i++) {
            // Loop values are copied into effectively final locals because a lambda cannot capture
            // the changing counter. Only the first of the five ground bursts (0 to 12 s) is
            // flagged.
            boolean first = i == 0;
            s.at(i * 3, f -> f.effects().emergeGround(T, f.startOf(T), first));
        }
        s.at(8, f -> card(f, T.title(), tr("terrakar.sub"), TitleCardPacket.TERRAKAR));
        roar(s, 14, T, "roar");
        s.at(19, f -> act(f, T, "stomp"));   // its foot marker plants the footprint
        // The stomp sound waits for the clip's foot marker: 19 s plus the marker's offset.
        s.at(19 + mark(T, "stomp", "foot_r"), f -> f.sound(ModSounds.TITAN_STOMP.get()));
        s.beat(TitanPhase.AWAKENING, 36, f -> f.effects().emergeStorm(V, f.startOf(V)));
        s.at(2, f -> rise(f, V, 2.5f, "descend", 10));
        s.at(7, f -> card(f, V.title(), tr("volthyrax.sub"), TitleCardPacket.VOLTHYRAX));
        s.at(12, f -> { f.effects().staticPulse(V); f.sound(ModSounds.TITAN_STOMP.get()); });
        roar(s, 14, V, "roar");
        roar(s, 20, T, "roar");

        // ---- APPROACH: they close the distance and take each other's measure
        s.beat(TitanPhase.APPROACH, 20, f -> {
            card(f, tr("approach"), tr("approach.sub"), TitleCardPacket.PHASE);
            f.music(0.35f);
            f.walkTo(T, spot(f, T, 1.2), f.sec(18), false);
            f.walkTo(V, spot(f, V, 1.2), f.sec(18), false);
        });
        s.at(18, TitanScript::settle);
        s.beat(TitanPhase.APPROACH, 35, f -> f.circle(V, 0.9f, f.sec(12)));
        s.at(3, f -> act(f, T, "stomp"));
        s.at(12, f -> meet(f, REACH * 1.4, 14, false));
        s.at(26, TitanScript::settle);
        roar(s, 27, T, "roar");
        roar(s, 31, V, "roar");

        // ---- CLASH: stone meets storm
        s.beat(TitanPhase.CLASH, 32, f -> {
            card(f, tr("clash"), tr("clash.sub"), TitleCardPacket.PHASE);
            f.music(0.5f);
            meet(f, REACH * 0.8, 4, true);
        });
        grapple(s, 4, 8, w);
        exchange(s, 14, T, w);
        s.beat(TitanPhase.CLASH, 20, TitanScript::settle);
        charge(s, 0, true);
        roar(s, 15, V, "roar");
        s.beat(TitanPhase.CLASH, 38, f -> meet(f, REACH * 0.8, 4, false));
        grapple(s, 4, 8, l);
        exchange(s, 15, V, w);
        roar(s, 33, w, "roar");

        // ---- ESCALATION: the storm rises; lightning against an unbreakable hide, or a wyrm too fast to catch
        s.beat(TitanPhase.ESCALATION, 28, f -> {
            card(f, tr("escalation"), tr(w == T ? "escalation.a" : "escalation.b"), TitleCardPacket.PHASE);
            f.music(0.65f);
        });
        roar(s, 1, V, "roar");
        s.at(1 + mark(V, "roar", "roar"), f -> f.effects().stormSurge(V));
        // fire is reassigned at the turning point, so no lambda captures it; it is only passed as
        // a cue time.
        double fire = breath(s, 6, 3, 1.0f);
        // The loser-to-be takes more here: 0.07 when Volthyrax wins, 0.03 when Terrakar does.
        s.at(fire, f -> f.damage(T, w == T ? 0.03f : 0.07f));
        if (w == V) {
            s.at(fire, f -> reel(f, T, 0.5));
        }
        roar(s, fire + 2, w, "roar");
        s.at(20, TitanScript::settle);
        s.at(22, f -> meet(f, REACH, 3, false));
        // Terrakar tears up a boulder and hurls it; Volthyrax bursts it in the air, or takes it full on.
        s.beat(TitanPhase.ESCALATION, 34, TitanScript::settle);
        s.at(1, f -> act(f, T, "grab"));
        s.at(1 + mark(T, "grab", "grab"), f -> f.effects().grabBoulder(T));
        s.at(5, f -> act(f, T, "throw"));
        // Release follows the throw clip's marker, and Volthyrax's counter is timed from it.
        double release = 5 + mark(T, "throw", "release");
        s.at(release, f -> f.effects().throwBoulder(T, f.feet(V)));
        if (w == V) {
            s.at(release + 0.2, f -> act(f, V, "thunder_breath"));
            s.at(release + 0.2 + mark(V, "thunder_breath", "fire"), f -> f.effects().shatterBoulder(V));
        } else {
            s.at(release + 2.5, f -> { f.damage(V, 0.07f); reel(f, V, 0.4); });
        }
        roar(s, release + 5, w, "roar");
        exchange(s, 15, w, w);
        s.beat(TitanPhase.ESCALATION, 38, TitanScript::settle);
        charge(s, 0, w == T);
        roar(s, 15, w, "roar");
        s.at(20, f -> f.circle(V, w == V ? 0.7f : -0.5f, f.sec(10)));
        s.at(30, TitanScript::settle);
        roar(s, 32, T, "roar");

        // ---- TURNING POINT: the Stoneback will not fall, or it is burning out
        s.beat(TitanPhase.TURNING_POINT, 20, f -> {
            card(f, tr("turning"), tr(w == T ? "turning.a" : "turning.b"), TitleCardPacket.PHASE);
            f.music(0.8f);
            settle(f);
        });
        fire = breath(s, 2, 4, 1.4f);
        s.at(fire, f -> f.damage(T, w == T ? 0.04f : 0.1f));
        if (w == T) {
            s.at(fire, f -> f.fx(TitanFxPacket.Kind.MAGMA_SPRAY, f.chest(T), Vec3.f_82478_,
                    f.titanHeight() * 0.3f, 0, f.sec(4), f.audienceRange()));
            s.at(fire, f -> f.glow(T, TitanEntity.OVERLOAD));
        } else {
            s.at(fire, f -> reel(f, T, 0.7));
            s.at(fire + 1.5, f -> f.effects().bodyImpact(T, 0.6f));
        }
        roar(s, fire + 2, w, "roar");
        s.at(fire + 6, f -> f.approach(w, f.titanHeight() * REACH, f.sec(5), false));
        s.at(fire + 11.5, TitanScript::settle);
        // The winner seizes the loser, lifts it (Volthyrax flies up with it) and dashes it to the ground.
        double drop = w == V ? 1.5 : 0.8;
        s.beat(TitanPhase.TURNING_POINT, 25, f -> meet(f, REACH * 0.7, 4, false));
        s.at(4, f -> { act(f, T, "grapple"); act(f, V, "grapple"); });
        s.at(4, f -> f.effects().clash(w, l, 1.0f, 0.05f));
        s.at(7, f -> {
            f.sound(ModSounds.TITAN_GRAPPLE.get());
            act(f, w, "carry");
            // Pinning the carried titan to its current yaw keeps it from turning while it is
            // carried.
            f.faceYaw(l, f.actor(l).yaw);
            f.actor(l).move = TitanActor.Move.CARRIED;
            f.lift(w, w == V ? f.titanHeight() * 1.5f : 0f, f.sec(5), 1);
        });
        s.at(13, f -> { f.lift(l, 0f, f.sec(drop), 3); f.play(w, "idle"); });
        s.at(13 + drop, f -> {
            f.effects().bodyImpact(l, 1.2f);
            f.damage(l, 0.12f);
            reel(f, l, 0.1);
            f.lift(w, 0f, f.sec(4), 1);
        });
        roar(s, 19, w, "roar");
        s.at(23, TitanScript::settle);
        s.beat(TitanPhase.TURNING_POINT, 35, TitanScript::settle);
        blow(s, 3, l, 0.6f, 0.03f, 0.2, false);
        exchange(s, 9, w, w);
        roar(s, 30, w, "roar");

        // ---- FINISHER: the Quake Crown or the Tempest Crown
        s.beat(TitanPhase.FINISHER, 8, f -> {
            f.sky(TitansDisaster.SKY_BLACK);
            f.music(1f);
            letterbox(f, f.sec(50));
            card(f, tr(w == T ? "quake_crown" : "tempest_crown"), Component.m_237119_(), style);
            f.glow(w, TitanEntity.OVERLOAD);
            settle(f);
        });
        roar(s, 1, w, "roar");
        s.at(4.5, f -> act(f, l, "stagger"));
        // strike is set in both branches before use and, like fire, is only passed as a cue time.
        double strike;
        if (w == T) {
            s.beat(TitanPhase.FINISHER, 22, TitanScript::leap);
            s.at(2, f -> act(f, T, "quake_crown"));
            strike = 2 + mark(T, "quake_crown", "impact");
            s.at(strike, f -> f.effects().quakeCrown(T, 1f));
        } else {
            s.beat(TitanPhase.FINISHER, 22, f -> f.lift(V, f.titanHeight() * 0.8f, f.sec(3), 1));
            s.at(0, f -> act(f, V, "tempest_crown"));
            // Eight rings land half a second apart from 3 to 6.5 s, each dealing 0.012, for 0.096
            // in all.
            for (int i = 0; i < 8; i++) {
                int index = i;
                s.at(3 + i * 0.5, f -> { f.effects().tempestRing(T, 8, index); f.damage(T, 0.012f); });
            }
            s.at(8, f -> f.effects().chargeBreath(V, f.feet(T), f.sec(2)));
            s.at(10, f -> act(f, V, "thunder_breath"));
            strike = 10 + mark(V, "thunder_breath", "fire");
            s.at(strike, f -> f.effects().thunderBreath(V, f.feet(T), f.sec(2.5), 1.8f));
            s.at(strike + 2.5, f -> f.lift(V, 0f, f.sec(4), 1));
        }
        s.at(strike, f -> struck(f, w, 1.6f, 0.15f, 1.0));
        s.at(strike, f -> f.fx(TitanFxPacket.Kind.SLOWMO, f.feet(l), Vec3.f_82478_, 0.35f, 0, 50, f.audienceRange()));
        s.at(strike + 2.5, f -> f.effects().bodyImpact(l, 1f));
        roar(s, strike + 8, w, "roar");
        s.at(21, TitanScript::settle);
        s.beat(TitanPhase.FINISHER, 30, f -> act(f, l, "stagger"));
        s.at(4, f -> f.approach(w, f.titanHeight() * REACH, f.sec(6), false));
        s.at(10, TitanScript::settle);
        blow(s, 11, w, 1.4f, 0.08f, 0.4, false);
        roar(s, 20, w, "roar");
        s.at(26, f -> f.glow(w, TitanEntity.CALM));

        // ---- DEATH: the loser falls and leaves its landmark
        int scene = l == V ? CutscenePacket.FALL_OF_VOLTHYRAX : CutscenePacket.FALL_OF_TERRAKAR;
        s.beat(TitanPhase.DEATH, 30, f -> {
            f.cutscene(true, scene, l, f.sec(58));
            letterbox(f, f.sec(58));
            f.music(0.15f);
            f.glow(l, TitanEntity.CALM);
            f.hold(l);
            settle(f);
            act(f, l, "death");
            f.sound((l == T ? ModSounds.TERRAKAR_DEATH : ModSounds.VOLTHYRAX_DEATH).get());
            f.sound((l == T ? ModSounds.TERRAKAR_DEATH_LAYER : ModSounds.VOLTHYRAX_DEATH_LAYER).get());
        });
        // The fall follows the death clip's impact marker, not a fixed time.
        double fall = mark(l, "death", "impact");
        s.at(fall, f -> { f.effects().bodyImpact(l, 1.2f); f.damage(l, 1f); f.sound(ModSounds.TITAN_STING.get()); });
        s.at(fall + 2, f -> f.title(Component.m_237110_("title.sigilsofruin.titans.fallen", l.shortName()),
                Component.m_237115_("epitaph.sigilsofruin." + l.id), TitleCardPacket.EPITAPH, Math.max(80, f.sec(8))));
        s.at(6, f -> f.sound((l == T ? ModSounds.TITAN_PETRIFY : ModSounds.TITAN_CRUMBLE).get()));
        s.at(6, f -> f.fx(TitanFxPacket.Kind.MOTES, f.chest(l), Vec3.f_82478_, f.titanHeight() * 0.4f,
                TitanFxPacket.color(l.color), f.sec(10), f.audienceRange()));
        if (l == T) {
            // The mountain kneels: the Stoneback turns to stone, and the stone stays.
            for (int i = 0; i <= 10; i++) {
                float k = i / 10f;
                s.at(6 + i, f -> f.actor(T).petrify = k);
            }
            s.at(16, f -> f.sound(ModSounds.TITAN_PETRIFY.get()));
            s.at(17, f -> { landmark(f, f.actor(T).pos, f.actor(T).yaw); f.sound(ModSounds.TITAN_CRUMBLE.get()); });
            fade(s, 18, 8, T);
        } else {
            // The storm that walked the world breaks: the wyrm crumbles to bone and light.
            s.at(6, f -> { f.storm(false); f.sky(TitansDisaster.SKY_CLEARING); });
            s.at(8, f -> landmark(f, f.actor(V).pos, f.actor(V).yaw));
            fade(s, 6, 10, V);
        }
        // This comes after either fade has ended: Terrakar's at 18 + 8 = 26 s, Volthyrax's at 6 +
        // 10 = 16 s.
        s.at(28, f -> f.vanish(l));
        s.beat(TitanPhase.DEATH, 30, f -> f.music(0.25f));
        s.at(6, f -> f.approach(w, f.titanHeight() * 1.2, f.sec(8), false));
        roar(s, 14.5, w, "victory");
        s.at(28, f -> f.cutscene(false, scene, l, 0));

        // ---- EXIT: the victor is named and leaves the field
        s.beat(TitanPhase.EXIT, 10, f -> {
            f.sky(w == T ? TitansDisaster.SKY_GOLDEN : TitansDisaster.SKY_STORM);
            f.storm(w == V);
            f.music(0.4f);
            f.title(Component.m_237110_("title.sigilsofruin.titans.victor", w.shortName()), tr("victor." + w.id),
                    style, Math.max(80, f.sec(8)));
            f.award(f.fxPos(), f.radius() * 2, w == T ? "brawn_over_bolts" : "storm_over_stone");
            f.awardBothSides(w);
        });
        roar(s, 3, w, "roar");
        s.beat(TitanPhase.EXIT, 25, f -> depart(f, w));
        s.at(10, f -> sink(f, w));
        fade(s, 14, 6, w);
        s.at(21, f -> { f.vanish(w); f.music(0f); f.storm(false); });
        s.at(21, f -> f.sky(w == T ? TitansDisaster.SKY_GOLDEN : TitansDisaster.SKY_CLEARING));
        // At 24 s this is inside the 25 s beat, so it is not pulled to the last tick.
        s.at(24, TitansDisaster::scriptDone);
        return s.done();
    }

    /** Sets the stage for a jump to a phase: who stands where, vitality, sky, music and the storm. */
    public static void prepare(TitansDisaster d, TitanPhase phase) {
        int p = phase.ordinal();
        TitanKind l = d.loser();
        for (TitanKind k : TitanKind.values()) {
            // A negative spread puts both titans on their opening marks, each facing the other's
            // mark.
            Vec3 at = SPREAD[p] < 0 ? d.startOf(k) : spot(d, k, SPREAD[p]);
            Vec3 facing = SPREAD[p] < 0 ? d.startOf(k.other()) : spot(d, k.other(), SPREAD[p]);
            d.appear(k, at, TitanGeometry.yawTo(at, facing), 0f);
            d.play(k, "idle");
            d.face(k, TitanActor.Face.OTHER);
            d.glow(k, TitanEntity.CALM);
            // Column 0 is the winner's vitality, column 1 the loser's.
            d.actor(k).vitality = VITALITY[p][k == d.winner ? 0 : 1];
            if (phase == TitanPhase.AWAKENING) {
                // They are placed and then hidden, because the awakening beats bring them in again
                // with rise().
                d.vanish(k);   // they come out of the earth and the storm again
            }
        }
        if (phase == TitanPhase.EXIT) {
            // Jumping to the exit still places the loser's landmark where it stood. landmark()
            // returns early if one is already placed or landmarks are off.
            landmark(d, d.actor(l).pos, d.actor(l).yaw);
            d.vanish(l);
        }
        d.sky(SKY[p]);
        d.music(MUSIC[p]);
        // The storm runs from the turning point through the finisher, and after that only if
        // Volthyrax won. This matches build(), which ends the storm when Volthyrax dies.
        d.storm(p >= TitanPhase.TURNING_POINT.ordinal() && (p < TitanPhase.DEATH.ordinal() || d.winner == V));
        d.escalation = ESCALATION[p];
        // A jump into DEATH leaves the cutscene and letterbox to that phase's first beat, which
        // starts both. Every other phase clears any left open.
        if (phase != TitanPhase.DEATH) {
            d.cutscene(false, 0, l, 0);
            letterbox(d, 0);
        }
    }

    // ---- moves, laid out as cues from a start time in authored seconds; then the helpers they run

    private static void roar(Script s, double at, TitanKind k, String anim) {
        s.at(at, f -> act(f, k, anim));
        s.at(at + mark(k, anim, "roar"), f -> f.effects().roar(k));
    }

    /** A blow, or with [tail] a sweep with the back turned: the attacker steps in and swings, and at the
     *  clip's hit marker the other is struck. */
    private static void blow(Script s, double at, TitanKind a, float strength, float damage, double shove,
            boolean tail) {
        String anim = tail ? "tail_sweep" : a == T ? "swipe" : "bite";
        // The swing starts 1.5 s in, or 3.5 s in for a tail sweep, which leaves time to step in
        // and turn. The hit follows at the clip's hit marker.
        double swing = at + (tail ? 3.5 : 1.5), hit = swing + mark(a, anim, "hit");
        s.at(at, f -> stepIn(f, a));
        if (tail) {
            // Facing 180 degrees away from the target turns the back, and the tail, toward it.
            s.at(at + 1.5, f -> f.faceYaw(a, TitanGeometry.yawTo(f.actor(a).pos, f.actor(a.other()).pos) - 180f));
            s.at(hit, f -> f.effects().tailSweep(a, a == T));
        }
        s.at(swing, f -> act(f, a, anim));
        s.at(hit, f -> struck(f, a, strength, damage, shove));
        s.at(hit + 1.5, TitanScript::settle);
    }

    /** An exchange: each lands a blow, then the first sweeps with its tail. About 17 seconds. */
    private static void exchange(Script s, double at, TitanKind first, TitanKind w) {
        // The first and second blows always add up to 0.07 damage: 0.04 and 0.03.
        float hit = first == w ? 0.04f : 0.03f;   // the eventual winner hits harder
        blow(s, at, first, 0.9f, hit, 0.35, false);
        blow(s, at + 5, first.other(), 0.9f, 0.07f - hit, 0.35, false);
        blow(s, at + 10, first, 0.8f, hit, 0.6, true);
    }

    /** Terrakar roars and charges: it runs Volthyrax down, or Volthyrax leaps clear and rings it with lightning. */
    private static void charge(Script s, double at, boolean connects) {
        roar(s, at, T, "roar");
        s.at(at, f -> f.knockback(T, f.titanHeight() * 1.5, f.sec(3), false));   // it backs off to get a run
        // The rush starts at 3.5 s and takes 2.5 s, so it arrives at 6 s, when the hit lands. The
        // dodge at 5 s clears it first.
        s.at(at + 3.5, f -> rush(f, 2.5));
        s.at(at + 8.5, TitanScript::settle);
        if (connects) {
            s.at(at + 6, f -> struck(f, T, 1.2f, 0.06f, 0.8));
            pulse(s, at + 9.5, 0.02f);
        } else {
            s.at(at + 5, TitanScript::dodge);
            s.at(at + 6, f -> act(f, T, "stagger"));
            // Six rings fall 0.4 s apart, from 9 to 11 s.
            for (int i = 0; i < 6; i++) {
                int index = i;
                s.at(at + 9 + i * 0.4, f -> { f.effects().tempestRing(T, 6, index); f.damage(T, 0.012f); });
            }
        }
        s.at(at + 13.5, TitanScript::settle);
    }

    /** Both titans lock together; at the end the stronger one shoves the other away. */
    private static void grapple(Script s, double at, double seconds, TitanKind shover) {
        s.at(at, f -> { act(f, T, "grapple"); act(f, V, "grapple"); });
        s.at(at, f -> f.effects().clash(shover, shover.other(), 0.7f, 0.02f));
        // One grapple sound every 2 s, stopping before the end, so 8 s gives four.
        for (double t = at; t < at + seconds; t += 2) {
            s.at(t, f -> f.sound(ModSounds.TITAN_GRAPPLE.get()));
        }
        s.at(at + seconds, f -> { f.play(shover, "idle"); reel(f, shover.other(), 0.6); });
        s.at(at + seconds + 2, TitanScript::settle);
    }

    private static void pulse(Script s, double at, float damage) {
        s.at(at, f -> act(f, V, "static_pulse"));
        s.at(at + mark(V, "static_pulse", "pulse"), f -> { f.effects().staticPulse(V); f.damage(T, damage); });
    }

    /** The Thunder Breath: Volthyrax charges while the line is warned, then fires; returns when it lands. */
    private static double breath(Script s, double at, double charge, float size) {
        // The returned time is the charge plus the fire marker, so the callers' damage lands with
        // the bolt.
        double fire = at + charge + mark(V, "thunder_breath", "fire");
        s.at(at, f -> { act(f, V, "breath_charge"); f.effects().chargeBreath(V, f.feet(T), f.sec(charge)); });
        s.at(at, f -> f.glow(V, TitanEntity.CHARGING));
        s.at(at + charge, f -> act(f, V, "thunder_breath"));
        s.at(fire, f -> { f.effects().thunderBreath(V, f.feet(T), f.sec(1.5), size); f.glow(V, TitanEntity.CALM); });
        return fire;
    }

    private static void fade(Script s, double at, int seconds, TitanKind k) {
        for (int i = 0; i <= seconds; i++) {
            // seconds must be above zero. The fade steps from 1 to 0 across seconds + 1 cues, one
            // a second; 8 gives 1, 0.875, down to 0.
            float left = 1f - (float) i / seconds;
            s.at(at + i, f -> f.actor(k).fade = left);
        }
    }

    /** Starts a clip from its first frame, paced to the script's time scale. */
    private static void act(TitansDisaster f, TitanKind k, String anim) {
        // The pace is one over the time scale, with the scale floored at 0.05. A scale of 0.5
        // plays clips at 2×, and nothing plays faster than 20×.
        f.replay(k, anim);
        // replay starts it at normal speed; asking for the pace then restarts it at that pace.
        f.play(k, anim, 1.0f / Math.max(0.05f, f.timeScale()));
    }

    private static void settle(TitansDisaster f) {
        for (TitanKind k : TitanKind.values()) {
            f.play(k, "idle");
            f.face(k, TitanActor.Face.OTHER);
        }
    }

    /** A titan appears at its opening mark, [lift] titan heights off the ground, and settles onto it. */
    private static void rise(TitansDisaster f, TitanKind k, float lift, String anim, double seconds) {
        Vec3 at = f.startOf(k);
        // lift is in titan heights: Terrakar starts 1.1 below ground and Volthyrax 2.5 above. Both
        // settle to 0, facing the centre.
        f.appear(k, at, TitanGeometry.yawTo(at, f.center), f.titanHeight() * lift);
        act(f, k, anim);
        f.lift(k, 0f, f.sec(seconds), 2);
    }

    private static void struck(TitansDisaster f, TitanKind attacker, float strength, float damage, double shove) {
        f.effects().clash(attacker, attacker.other(), strength, damage);
        reel(f, attacker.other(), shove);
    }

    /** A titan staggers back [shove] titan heights, ploughing the ground when thrown far. */
    private static void reel(TitansDisaster f, TitanKind k, double shove) {
        // Shoves of 0.5 titan heights or more plough the ground.
        f.knockback(k, f.titanHeight() * shove, f.sec(1.2), shove >= 0.5);
        act(f, k, "stagger");
    }

    /** Both titans walk toward their midpoint until [gap] titan heights remain between them. */
    private static void meet(TitansDisaster f, double gap, double seconds, boolean run) {
        Vec3 a = f.actor(T).pos, b = f.actor(V).pos;
        Vec3 mid = a.m_82549_(b).m_82490_(0.5);
        // Each titan ends half the gap from the midpoint on the line between them, so they stand
        // exactly gap heights apart.
        Vec3 half = flat(b.m_82546_(a)).m_82490_(f.titanHeight() * gap / 2);
        f.walkTo(T, mid.m_82546_(half), f.sec(seconds), run);
        f.walkTo(V, mid.m_82549_(half), f.sec(seconds), run);
        f.face(T, TitanActor.Face.OTHER);
        f.face(V, TitanActor.Face.OTHER);
    }

    private static void stepIn(TitansDisaster f, TitanKind a) {
        // The attacker only closes in when farther than 1.3 × REACH (about 1.17 heights), and then
        // only to REACH.
        if (f.distance() > f.titanHeight() * REACH * 1.3) {
            f.approach(a, f.titanHeight() * REACH, f.sec(1.5), false);
        }
    }

    /** Terrakar's seismic charge at Volthyrax, ploughing a trench up to striking distance. */
    private static void rush(TitansDisaster f, double seconds) {
        Vec3 from = f.actor(T).pos, to = f.actor(V).pos;
        // Terrakar stops 0.7 × REACH, or 0.63 heights, short of Volthyrax on the line it charged
        // along.
        Vec3 stop = to.m_82546_(flat(to.m_82546_(from)).m_82490_(f.titanHeight() * REACH * 0.7));
        f.effects().telegraphLine(from, stop, f.titanHeight() * 0.4f, f.sec(seconds));
        f.walkTo(T, stop, f.sec(seconds), true);
        act(f, T, "seismic_charge");
        f.effects().seismicCharge(T, from, stop);
    }

    private static void dodge(TitansDisaster f) {
        Vec3 a = f.actor(V).pos, dir = flat(a.m_82546_(f.actor(T).pos));
        act(f, V, "leap");
        // The offset is the charge line turned a quarter, so Volthyrax leaps one titan height out
        // of the path.
        f.leapTo(V, a.m_82549_(new Vec3(-dir.f_82481_, 0, dir.f_82479_).m_82490_(f.titanHeight())),
                f.titanHeight() * 0.5f, f.sec(1.5));
    }

    /** Terrakar leaps at Volthyrax for the Quake Crown, the landing telegraphed. */
    private static void leap(TitansDisaster f) {
        Vec3 a = f.actor(T).pos, b = f.actor(V).pos;
        f.effects().telegraph(f.feet(V), f.titanHeight() * 0.8f, f.sec(3.5));
        act(f, T, "leap");
        // Terrakar lands 0.54 heights short of Volthyrax, on its own side.
        f.leapTo(T, b.m_82546_(flat(b.m_82546_(a)).m_82490_(f.titanHeight() * REACH * 0.6)),
                f.titanHeight() * 0.9f, f.sec(2));
    }

    /** The victor leaves: Terrakar walks off to burrow, Volthyrax goes to the nearest water or up into the storm. */
    private static void depart(TitansDisaster f, TitanKind w) {
        TitanActor a = f.actor(w);
        // Water is only sought within three titan heights. With none found, Volthyrax flies up
        // instead.
        Vec3 water = w == V ? f.nearestWater(a.pos, f.titanHeight() * 3) : null;
        if (w == T || water != null) {
            // Terrakar walks two titan heights straight out from the centre.
            Vec3 away = a.pos.m_82549_(flat(a.pos.m_82546_(f.center)).m_82490_(f.titanHeight() * 2));
            f.walkTo(w, water != null ? water : away, f.sec(10), false);
        } else {
            act(f, V, "fly");
            f.lift(V, f.titanHeight() * 3f, f.sec(12), 3);
        }
    }

    /** The victor goes under, into the earth or the water it reached, unless it is already flying off. */
    private static void sink(TitansDisaster f, TitanKind w) {
        // A titan lifted more than one height is flying off and is left alone.
        if (f.actor(w).lift > 1f) {
            return;
        }
        f.play(w, "idle");
        if (w == T) {
            f.effects().emergeGround(T, f.feet(T), true);
        } else {
            f.fx(TitanFxPacket.Kind.SPLASH, f.feet(V), Vec3.f_82478_, f.titanHeight() * 0.8f, 0, 40, f.audienceRange());
            f.sound(ModSounds.TITAN_SPLASH.get());
        }
        // The victor sinks 1.2 titan heights below ground.
        f.lift(w, -f.titanHeight() * 1.2f, f.sec(8), 3);
    }

    /** The loser's landmark where it fell, with its memorial marker; once per fight, if landmarks are on. */
    private static void landmark(TitansDisaster f, Vec3 at, float yaw) {
        // hasLandmark and landmarkPlaced make this run at most once per fight, whether it is
        // called from build() or prepare().
        if (f.hasLandmark() || !SorConfig.COMMON.titanLandmarks.get()) {
            return;
        }
        TitanKind fallen = f.loser();
        BlockPos origin = BlockPos.m_274446_(at);
        LandmarkOp op = new LandmarkOp(fallen == T ? "petrified_stoneback" : "fallen_stormwyrm_remains", origin,
                Rotation.values()[Math.floorMod(Math.round(yaw / 90f), 4)], SorConfig.COMMON.titanLandmarkVeins.get());
        f.addOp(op);
        f.landmarkPlaced();
        TitanLandmarks.get(f.level()).add(new TitanLandmarks.Marker(origin, fallen,
                Math.max(op.template().sx, op.template().sz) + 16, f.id()));
    }

    /** A point on the stage axis on a titan's own side, [heights] titan heights from the centre. */
    private static Vec3 spot(TitansDisaster f, TitanKind k, double heights) {
        // Terrakar stands on the negative side of the axis and Volthyrax on the positive. The
        // distance is passed as a share of the arena radius.
        return f.arena((k == T ? -1 : 1) * heights * f.titanHeight() / f.radius(), 0);
    }

    private static Vec3 flat(Vec3 v) {
        Vec3 h = new Vec3(v.f_82479_, 0, v.f_82481_);
        double len = h.m_82553_();
        // Points nearly on top of each other fall back to the x axis instead of dividing by almost
        // zero.
        return len < 1.0E-4 ? new Vec3(1, 0, 0) : h.m_82490_(1.0 / len);
    }

    private static void card(TitansDisaster f, Component title, Component subtitle, int style) {
        // A card shows for at least 60 ticks, however short five scaled seconds become.
        f.title(title, subtitle, style, Math.max(60, f.sec(5)));
    }

    private static void letterbox(TitansDisaster f, int ticks) {
        f.fx(TitanFxPacket.Kind.LETTERBOX, f.center, Vec3.f_82478_, 0, 0, ticks, f.audienceRange());
    }

    private static Component tr(String key) {
        return Component.m_237115_("title.sigilsofruin.titans." + key);
    }

    /** Seconds into a clip at which its marker falls (half way when the clip sets none). */
    private static double mark(TitanKind k, String anim, String label) {
        // Marker ticks run at 20 a second, so a marker at tick 30 is 1.5 s. These are unscaled
        // clip seconds, added to authored times that the fight scales together.
        return TitanAnimMeta.body(k).clip(anim).markerTick(label, 0.5f) / 20.0;
    }

    /** Collects beats; lengths and cue times are authored seconds, scaled to ticks by the fight. */
    private static final class Script {
        private final TitansDisaster d;
        private final List<Beat> beats = new ArrayList<>();
        private TitanPhase phase;
        @Nullable
        private Consumer<TitansDisaster> start;
        private List<Cue> cues;
        private int length;

        Script(TitansDisaster d) {
            this.d = d;
        }

        void beat(TitanPhase phase, double seconds, @Nullable Consumer<TitansDisaster> start) {
            close();
            this.phase = phase;
            this.start = start;
            // A beat's length is fixed in ticks when it opens, and every following at() is clamped
            // against it.
            this.length = d.sec(seconds);
            this.cues = new ArrayList<>();
        }

        /** A cue into the current beat, kept inside it so a compressed fight still fires it. */
        void at(double seconds, Consumer<TitansDisaster> action) {
            // Cue times are clamped to the beat's last tick, so a cue authored past the end still
            // fires instead of being lost. Zero or negative seconds give tick 0. This is only
            // valid after beat(), because before the first beat cues is null.
            cues.add(new Cue(Math.min(length - 1, seconds <= 0 ? 0 : d.sec(seconds)), action));
        }

        List<Beat> done() {
            close();
            return beats;
        }

        private void close() {
            if (cues != null) {
                // Cues are frozen in the order they were added; nothing sorts them by time.
                beats.add(new Beat(phase, start, List.copyOf(cues), length));
            }
            // With cues cleared, a second close() or done() adds nothing.
            cues = null;
        }
    }
}
