/*
 * Wraps one shared media engine behind static calls, each forwarded to the media field of the
 * single instance, which must be set before any of them run. The engine callbacks onPrepared,
 * onCompletion and onError look up the current player from PlayerManager when they run, and do
 * nothing when there is none. As the TextureView listener, it keeps the first SurfaceTexture it
 * sees and attaches it to later texture views, so the picture survives the move between players.
 */
package app.bridge;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

/**
 * The media engine's static front: one engine for all players, its picture surface, and the
 * main-thread handler that engine events are delivered on. Events go to the current player.
 */
public class AppRuntime implements TextureView.SurfaceTextureListener {
	/**
	 * Built once when the class loads; getInstance and instance both return it.
	 */
	private static final AppRuntime INSTANCE = new AppRuntime();
	/**
	 * The view that currently shows the picture; onSurfaceTextureAvailable reads it only after a
	 * texture has been saved.
	 */
	static TextureView textureView;
	/**
	 * Stays set after the first texture arrives, and later views reuse it instead of their own.
	 */
	static SurfaceTexture savedSurface;

	/**
	 * Bound to the main looper, so work posted here runs on the UI thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	public int positionInList = -1;
	MediaInterfaceImpl media;

	public static AppRuntime getInstance() {
		return INSTANCE;
	}

	public static AppRuntime instance() {
		return INSTANCE;
	}

	public static void setDataSource(DataSource dataSource) {
		// This only hands the source to the engine; playback begins in onPrepared, not here.
		INSTANCE.media.prepare(dataSource);
	}

	public static void setSpeed(float speed) {
		INSTANCE.media.setSpeed(speed);
	}

	public static void seekTo(long position) {
		INSTANCE.media.seekTo(position);
	}

	public static void start() {
		INSTANCE.media.start();
	}

	public static void pause() {
		INSTANCE.media.pause();
	}

	public static void release() {
		INSTANCE.media.release();
	}

	public static long getCurrentPosition() {
		return INSTANCE.media.getCurrentPosition();
	}

	public static long getDuration() {
		return INSTANCE.media.getDuration();
	}

	/** Engine events, on the main thread. */
	void onPrepared() {
		Player player = PlayerManager.getCurrentPlayer();
		// With no current player the engine is not started, and the prepared media stays idle.
		if (player != null) {
			// The engine starts before the player is told, so onPlaying runs with the engine
			// already going.
			start();
			player.onStartPlayback();
			player.onPlaying();
		}
	}

	void onCompletion() {
		Player player = PlayerManager.getCurrentPlayer();
		if (player != null) {
			player.onStop();
		}
	}

	void onError() {
		Player player = PlayerManager.getCurrentPlayer();
		if (player != null) {
			player.onError();
		}
	}

	/** The surface is kept while the picture moves between the inline and full-screen players. */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// On the first texture, it is kept and given to the engine as its output Surface. On later
		// ones, the new view is pointed at the kept texture, so the engine goes on drawing to the
		// same Surface.
		if (savedSurface == null) {
			savedSurface = surface;
			media.setSurface(new Surface(surface));
		} else {
			textureView.setSurfaceTexture(savedSurface);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning false tells TextureView not to release the texture when the view goes away,
		// which keeps savedSurface usable for the next view.
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
