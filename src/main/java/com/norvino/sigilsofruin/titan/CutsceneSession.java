/*
 * Tracks one cutscene's tick count against its length. Each tick call advances the count by one
 * and returns whether the session is still running. In HARD mode, holding the skip key long enough
 * ends the session early.
 */
package com.norvino.sigilsofruin.titan;

public final class CutsceneSession {

	public static final int SKIP_HOLD = 20;

	public enum Mode { SOFT, HARD }

	private Mode mode = Mode.SOFT;
	private boolean active;
	private int length;
	private int tick;
	private int skipHeld;

	public void start(Mode mode, int length) {
		this.mode = mode;
		this.length = Math.max(1, length);
		this.tick = 0;
		this.skipHeld = 0;
		this.active = true;
	}

	public boolean tick(boolean skipKeyDown) {
		if (!active) {
			return false;
		}
		tick++;
		if (mode == Mode.HARD) {
			// Releasing the key resets the count, so ending requires SKIP_HOLD consecutive held
			// ticks. This skip check runs before the length check.
			skipHeld = skipKeyDown ? skipHeld + 1 : 0;
			if (skipHeld >= SKIP_HOLD) {
				end();
				return false;
			}
		}
		if (tick >= length) {
			end();
			return false;
		}
		return true;
	}

	public void stop() {
		end();
	}

	public void disconnect() {
		end();
	}

	private void end() {
		active = false;
		skipHeld = 0;
	}

	public boolean active() { return active; }

	public Mode mode() { return mode; }

	public boolean cameraTaken() {
		return active && mode == Mode.HARD;
	}

	public boolean inputLocked() {
		return active && mode == Mode.HARD;
	}

	public float progress() {
		// With length 40 and tick 10 this gives 0.25. Once the session has ended it reports 1
		// regardless of tick.
		return active ? Math.min(1f, (float) tick / length) : 1f;
	}

	public int length() { return length; }

	public int tickCount() { return tick; }

	public int skipProgress() { return skipHeld; }
}
