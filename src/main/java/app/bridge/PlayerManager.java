/*
 * Tracks, in static fields written directly by Player, which players hold playback. It answers
 * which of them is currently visible.
 */
package app.bridge;

/**
 * The players in use: the first floor is the inline player that owns the media engine, the
 * second floor its full-screen copy while one is open.
 */
public class PlayerManager {
	static Player firstFloor;
	static Player secondFloor;

	public static Player getFirstFloor() {
		return firstFloor;
	}

	public static Player getSecondFloor() {
		return secondFloor;
	}

	/** The player on screen: the full-screen copy while open, else the inline player. */
	public static Player getCurrentPlayer() {
		// For example, while full screen is open, pause and resume act on the copy and not the
		// inline view.
		return secondFloor != null ? secondFloor : firstFloor;
	}
}
