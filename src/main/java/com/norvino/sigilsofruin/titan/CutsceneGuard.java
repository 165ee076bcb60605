/*
 * Keeps a static expiry time per player UUID, so other code can ask whether a player is still
 * under cutscene protection.
 */
package com.norvino.sigilsofruin.titan;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class CutsceneGuard {

	private static final Map<UUID, Long> UNTIL = new HashMap<>();

	private CutsceneGuard() {
	}

	public static void begin(ServerPlayer player, int length) {
		// Expiry is the current value plus the length, raised to at least 20, plus 40. For
		// example, at 1000 with length 10 it is 1000 + 20 + 40 = 1060.
		UNTIL.put(player.m_20148_(), player.m_9236_().m_46467_() + Math.max(20, length) + 40L);
	}

	public static void end(ServerPlayer player) {
		UNTIL.remove(player.m_20148_());
	}

	public static void endAll() {
		UNTIL.clear();
	}

	public static boolean protects(ServerPlayer player) {
		Long until = UNTIL.get(player.m_20148_());
		if (until == null) {
			return false;
		}
		// The test is strictly greater than, so protection still holds on the expiry value itself.
		// Expired entries are removed only here or by end and endAll.
		if (player.m_9236_().m_46467_() > until) {
			UNTIL.remove(player.m_20148_());
			return false;
		}
		return true;
	}

	public static boolean isEmpty() {
		return UNTIL.isEmpty();
	}
}
