package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.advancement.DisasterTrigger;

import net.minecraft.advancements.CriteriaTriggers;

/**
 * Advancement trigger registry. The single instance is registered in the
 * static initializer; {@link #init} just forces class-load so that
 * registration happens.
 */
public final class ModCriteria {

    public static final DisasterTrigger DISASTER =
            CriteriaTriggers.m_10595_(new DisasterTrigger());

    private ModCriteria() {}

    public static void init() {
    }
}
