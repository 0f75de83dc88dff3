/*
 * Wraps android.media.MediaPlayer for the player views. prepare() discards any earlier player,
 * builds a new one for the source, and prepares it asynchronously, and this object receives its
 * prepared, completion and error callbacks and forwards them to AppRuntime. start, pause and seek
 * act on the current player. A chosen playback speed is kept and applied when playback is running.
 */
package app.bridge;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;

/**
 * The media engine on android.media.MediaPlayer: a new MediaPlayer for each source; its events
 * reach AppRuntime on the main thread.
 */
public class MediaInterfaceImpl implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private MediaPlayer mediaPlayer;
	/**
	 * Remembered across sources, so a speed chosen once also applies to the next video when it
	 * starts.
	 */
	private float speed = 1.0f;

	public void prepare(DataSource dataSource) {
		// Releasing first frees the previous decoder and surface before a new MediaPlayer is made.
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(dataSource.url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Reported after the caller has entered the preparing state.
			AppRuntime.instance().handler.post(AppRuntime.instance()::onError);
		}
	}

	public void start() {
		// start must follow onPrepared. setSpeed comes afterwards because speed is only pushed to
		// a playing player.
		mediaPlayer.start();
		setSpeed(speed);
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void seekTo(long position) {
		if (mediaPlayer != null) {
			// MediaPlayer takes milliseconds as an int, so the long position is narrowed.
			mediaPlayer.seekTo((int) position);
		}
	}

	/** Applied while playing; a speed set earlier is applied when playback starts. */
	public void setSpeed(float speed) {
		this.speed = speed;
		// Setting a non-zero speed on a paused MediaPlayer would start it, so a paused player only
		// stores the value.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
		}
	}

	public void setSurface(Surface surface) {
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	public long getCurrentPosition() {
		// Position and duration read 0 when there is no player, for example after release.
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	public long getDuration() {
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		AppRuntime.instance().onPrepared();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		AppRuntime.instance().onCompletion();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AppRuntime.instance().onError();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
