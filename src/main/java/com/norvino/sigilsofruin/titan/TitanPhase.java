package com.norvino.sigilsofruin.titan;

/**
 * The phases of a titan fight, in order.
 */
public enum TitanPhase {
    AWAKENING("awakening"),
    APPROACH("approach"),
    CLASH("clash"),
    ESCALATION("escalation"),
    TURNING_POINT("turning_point"),
    FINISHER("finisher"),
    DEATH("death"),
    EXIT("exit");

    public final String id;

    TitanPhase(String id) {
        this.id = id;
    }

    /** The phase with this id, ignoring case, or null when there is no such phase. */
    public static TitanPhase byId(String id) {
        for (TitanPhase phase : values()) {
            if (phase.id.equalsIgnoreCase(id)) {
                return phase;
            }
        }
        return null;
    }
}
