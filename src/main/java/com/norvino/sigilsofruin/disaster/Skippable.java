package com.norvino.sigilsofruin.disaster;

import java.util.List;

/**
 * Events whose long loops can jump ahead to a named phase.
 */
public interface Skippable {
    /** The phase names this event accepts, in order. */
    List<String> phaseNames();

    /**
     * Jump to the given phase. Returns true if something advanced.
     */
    boolean skipTo(String phase);
}
