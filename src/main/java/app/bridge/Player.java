/*
 * Base view for video players, which share one media engine and one TextureView held in
 * AppRuntime. startVideo claims the first floor through PlayerManager, releasing any earlier
 * player, then builds the texture, takes audio focus, keeps the screen on and hands the source to
 * AppRuntime. Full screen adds a reflective copy of this player to the activity's content view as
 * the second floor. onSyncState moves the state and texture between floors, and backPress moves
 * them back. The static pauseAll and resumeAll pair acts only on the player currently shown.
 */
package app.bridge;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Objects;

/**
 * The player's state machine and the static controls over all players.
 * States: 0 normal, 1 preparing, 3 playing, 5 paused, 6 stopped, 7 error.
 * Screens: 0 inline, 2 full screen (the second-floor copy of the inline player).
 */
public abstract class Player extends FrameLayout {
	/** The screen a new player starts in. */
	public static int defaultMode = 0;
	/**
	 * The same listener object must be passed to request and abandon audio focus, so both
	 * startVideo and onTerminate read this field.
	 */
	public static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
	/** The player that pauseAll paused, so resumeAll resumes only that one. */
	private static Player pausedPlayer;

	public int currentState = 0;
	/**
	 * Initialised from defaultMode when each player is created, so changing defaultMode affects
	 * only later players.
	 */
	public int currentScreen = defaultMode;
	public DataSource dataSource;
	/**
	 * -1 means not in a list; startVideo copies it into AppRuntime.
	 */
	public int positionInList = -1;
	public ImageView startButton;
	public ViewGroup surfaceContainer;

	public Player(Context context) {
		super(context);
		// Runs in the base constructor, before a subclass's own field initialisers. getLayoutId
		// and onAttachViews must therefore not depend on subclass fields, and onAttachViews must
		// set surfaceContainer before any texture is added.
		inflate(context, getLayoutId(), this);
		onAttachViews(context);
	}

	public abstract int getLayoutId();

	public abstract void onAttachViews(Context context);

	/** Called when the media is ready, just before onPlaying. */
	public abstract void onStartPlayback();

	public void onPrepare() {
		currentState = 1;
	}

	public void onPlaying() {
		currentState = 3;
	}

	public void onPause() {
		currentState = 5;
	}

	public void onStop() {
		currentState = 6;
	}

	public void onError() {
		currentState = 7;
	}

	public static void setMediaInterface(MediaInterfaceImpl mediaInterface) {
		AppRuntime.instance().media = mediaInterface;
	}

	/** Leaves full screen; false when there is none, so back goes on to the activity. */
	public static boolean backPress() {
		Player second = PlayerManager.secondFloor;
		if (second == null) {
			return false;
		}
		// The copy hands its current state and picture back to the inline player before it is
		// detached.
		second.onSyncState();
		((ViewGroup) second.getParent()).removeView(second);
		PlayerManager.secondFloor = null;
		return true;
	}

	public static void releaseAll() {
		Player second = PlayerManager.secondFloor, first = PlayerManager.firstFloor;
		if (second != null) {
			// The full-screen copy is terminated and removed first, then the inline player.
			// Clearing firstFloor afterwards leaves no player in use.
			second.onTerminate();
			backPress();
		}
		if (first != null) {
			first.onTerminate();
		}
		PlayerManager.firstFloor = null;
	}

	public static void pauseAll() {
		Player player = PlayerManager.getCurrentPlayer();
		// Only a playing player is paused (3 → 5), and it is remembered so resumeAll knows whom to
		// restart.
		if (player != null && player.currentState == 3) {
			AppRuntime.pause();
			player.onPause();
			pausedPlayer = player;
		}
	}

	public static void resumeAll() {
		Player player = pausedPlayer;
		// The remembered player is cleared whether or not it resumes. It resumes only if it is
		// still the one on screen and still paused, so a player the user paused or replaced
		// meanwhile is left alone.
		pausedPlayer = null;
		if (player != null && player == PlayerManager.getCurrentPlayer() && player.currentState == 5) {
			AppRuntime.start();
			player.onPlaying();
		}
	}

	/** Makes this the inline player, ending the one that played before. */
	private void takeFirstFloor() {
		// Re-entry by the player already in use does nothing, so its playback and full-screen copy
		// survive.
		if (PlayerManager.firstFloor != this) {
			releaseAll();
			PlayerManager.firstFloor = this;
		}
	}

	public void startVideo() {
		// The order matters. The previous player is released, which releases the engine, before
		// the new texture and source are set, and onPrepare marks this player preparing so engine
		// callbacks find it in state 1.
		takeFirstFloor();
		initTextureView();
		addTextureView();
		((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(onAudioFocusChangeListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		UiUtils.getWindow(getContext()).addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AppRuntime.setDataSource(dataSource);
		AppRuntime.instance().positionInList = positionInList;
		onPrepare();
	}

	/** Ends playback and hands back the media engine, audio focus and the screen. */
	public void onTerminate() {
		// Only an active state (preparing, playing or paused) becomes stopped, so normal and error
		// states keep their value.
		if (currentState == 1 || currentState == 3 || currentState == 5) {
			onStop();
		}
		AppRuntime.release();
		((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(onAudioFocusChangeListener);
		UiUtils.getWindow(getContext()).clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** Sets what to play and the screen it plays in; a new source plays at once on the player in use. */
	public void onModeChanged(DataSource dataSource, int mode) {
		// A change is counted only when a source was already set and the URL differs. The first
		// assignment, or the same URL again, never restarts playback.
		boolean changed = this.dataSource != null && !Objects.equals(dataSource.url, this.dataSource.url);
		this.dataSource = dataSource;
		this.currentScreen = mode;
		// Restarts only when this is the player on screen and it is preparing, playing or paused.
		// An idle player just keeps the new source for its next start.
		if (changed && this == PlayerManager.getCurrentPlayer() && (currentState == 1 || currentState == 3 || currentState == 5)) {
			startVideo();
		}
	}

	/** Opens the full-screen copy of this player over the activity. */
	public void enterFullScreen() {
		takeFirstFloor();
		Player copy;
		try {
			// The copy is made through the subclass's public one-Context constructor. A subclass
			// without one makes entering full screen throw IllegalStateException.
			copy = getClass().getConstructor(Context.class).newInstance(getContext());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		PlayerManager.secondFloor = copy;
		((ViewGroup) UiUtils.findActivity(getContext()).findViewById(android.R.id.content)).addView(copy, new LayoutParams(-1, -1));
		copy.onModeChanged(dataSource, 2);
		// This player is the first floor after takeFirstFloor, so onSyncState passes its state and
		// texture to the copy just added.
		onSyncState();
	}

	/** Hands this player's state and picture to the other floor. */
	public void onSyncState() {
		Player other = this == PlayerManager.firstFloor ? PlayerManager.secondFloor : PlayerManager.firstFloor;
		if (other == null || other == this) {
			return;
		}
		// The other floor only takes the state. No engine call is made, so playback continues
		// uninterrupted.
		other.takeState(currentState);
	}

	/** Takes the state and the picture of the player on the other floor. */
	public void takeState(int state) {
		currentState = state;
		addTextureView();
	}

	public void initTextureView() {
		// Dropping the saved surface makes the new TextureView's surface the one AppRuntime uses.
		AppRuntime.savedSurface = null;
		AppRuntime.textureView = new TextureView(getContext());
		AppRuntime.textureView.setSurfaceTextureListener(AppRuntime.instance());
	}

	public void addTextureView() {
		TextureView textureView = AppRuntime.textureView;
		if (textureView == null) {
			return;
		}
		// A view can have only one parent, so the shared texture is detached from the other floor
		// first.
		if (textureView.getParent() != null) {
			((ViewGroup) textureView.getParent()).removeView(textureView);
		}
		// Index 0 puts the video under any controls already inside the container, filling it and
		// centred.
		surfaceContainer.addView(textureView, 0, new LayoutParams(-1, -1, Gravity.CENTER));
	}
}
