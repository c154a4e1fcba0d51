package com.prirolia.waochi.lib.devicebridge.sound;

/**
 * Microphone noise level recording. Nothing starts a recording, so it only keeps the paused state.
 */
public class NoiseManager {
	private static NoiseManager s_sharedEngine = null;
	private boolean _isPaused = false;

	public static synchronized NoiseManager sharedEngine() {
		if (s_sharedEngine == null) {
			s_sharedEngine = new NoiseManager();
		}
		return s_sharedEngine;
	}

	public void recordPause(boolean isPause) {
		_isPaused = isPause;
	}
}
