package com.norvino.sigilsofruin.client.titan;

import com.norvino.sigilsofruin.entity.TitanEntity;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;

/**
 * Per-titan client smoothing:
 *
 * <ol>
 *   <li><b>Animation blending.</b> When the clip, its start tick or its speed
 *       changes, the previous one is remembered along with the time of the
 *       switch, so outgoing and incoming poses can be mixed.</li>
 *   <li><b>Reaction lag.</b> While presentation time runs slow the lag grows;
 *       once it is back to normal the lag drains gradually.</li>
 * </ol>
 */
public final class TitanClientState {

    private static final Map<TitanEntity, TitanClientState> STATES = new WeakHashMap<>();

    public static TitanClientState of(TitanEntity titan) {
        return STATES.computeIfAbsent(titan, t -> new TitanClientState());
    }

    // Last seen clip, start tick and speed; a change in any of them opens a blend.
    @Nullable
    String seenAnim;
    int seenStart;
    float seenSpeed = 1.0F;

    @Nullable
    String prevAnim;
    int prevStart;
    float prevSpeed = 1.0F;
    float blendStart = -100.0F;

    public float lag, lagO;

    /** Call once per world tick: advances the lag. {@code timeScale} is
     *  {@link TitanPresentation#timeScale()}. */
    public void tick(float timeScale) {
        lagO = lag;
        if (timeScale < 0.999F) {
            lag += 1.0F - timeScale;
        } else if (lag > 0.0F) {
            // Catch up gradually rather than snapping back.
            lag = Math.max(0.0F, lag - 0.35F);
        }
    }

    public float lag(float partial) {
        return Mth.lerp(partial, lagO, lag);
    }

    /** Notices a change of clip, start tick or speed and opens a blend. */
    void track(TitanEntity titan, float time) {
        String anim = titan.anim();
        if (seenAnim == null) {
            seenAnim = anim;
            seenStart = titan.animStart();
            seenSpeed = titan.animSpeed();
        } else if (!anim.equals(seenAnim)
                || titan.animStart() != seenStart
                || titan.animSpeed() != seenSpeed) {
            prevAnim = seenAnim;
            prevStart = seenStart;
            prevSpeed = seenSpeed;
            blendStart = time;
            seenAnim = anim;
            seenStart = titan.animStart();
            seenSpeed = titan.animSpeed();
        }
    }

    static void clear() {
        STATES.clear();
    }
}
