/*
 * Adds the common control layer on top of Player: it binds the layout's views, turns clicks into
 * engine calls, and shows or hides controls to match currentState. In state 1 the loading spinner
 * shows and start clicks are ignored. State 3 shows the pause icon and is the only state auto-hide
 * acts on. States 3 and 5 are the ones with media, progress and duration. State changes go through
 * takeState or the onPrepare, onPause, onStop and onError overrides, which redraw the buttons and
 * controls and start or stop the 300 ms progress loop posted on the view; auto-hide runs on a
 * Timer thread and posts back to the view.
 */
package app.bridge;

import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symevex.app.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The standard controls over the player: start and full-screen buttons, top and bottom bars,
 * progress, the loading spinner, the gesture box (seek, volume, brightness) and the timers that
 * update the progress and hide the controls.
 */
public abstract class BasePlayerView extends Player implements View.OnClickListener, View.OnTouchListener {
	public View topContainer, bottomContainer, fullscreenButton, tinyBackImageView, loadingHandler;
	public ImageView thumbImageView;
	public ProgressBar progressBar, bottomProgressBar, loadingProgressBar;
	public TextView currentTimeText, totalTimeText, gestureText;
	public AudioManager audioManager;
	public int screenWidth, screenHeight;
	/**
	 * While touching is true, onProgressChanged leaves the progress bars alone, so the bars do not
	 * jump under the user's finger.
	 */
	public boolean touching, changeVolume, changePosition, changeBrightness;
	public float downX, downY, gestureDownBrightness;
	public int gestureDownVolume;
	public long gestureDownPosition, seekTimePosition;
	public Timer dismissTimer;
	public TimerTask dismissTask;

	/**
	 * Reposts itself every 300 ms until cancelProgressTimer removes it.
	 */
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			long position = getCurrentPositionWhenPlaying(), duration = getDuration();
			// The percent comes from the position: 30000 of 120000 ms gives 25. A zero duration,
			// which getDuration returns outside states 3 and 5, is replaced by 1, giving 0.
			onProgressChanged((int) (position * 100 / (duration == 0 ? 1 : duration)), position, duration);
			postDelayed(this, 300);
		}
	};

	public BasePlayerView(Context context) {
		super(context);
	}

	@Override
	public void onAttachViews(Context context) {
		// Every id must exist in the layout, since the listener calls below would throw on a
		// missing view; the screen size is read once, at the end.
		startButton = findViewById(R.id.start);
		fullscreenButton = findViewById(R.id.fullscreen);
		surfaceContainer = findViewById(R.id.surfaceContainer);
		thumbImageView = findViewById(R.id.thumb);
		topContainer = findViewById(R.id.layout_top);
		bottomContainer = findViewById(R.id.layout_bottom);
		tinyBackImageView = findViewById(R.id.back_tiny);
		progressBar = findViewById(R.id.progress);
		bottomProgressBar = findViewById(R.id.bottom_progress);
		loadingProgressBar = findViewById(R.id.loading);
		loadingHandler = findViewById(R.id.loading_text);
		currentTimeText = findViewById(R.id.current);
		totalTimeText = findViewById(R.id.total);
		gestureText = findViewById(R.id.gesture_text);
		startButton.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
		// Touches on the surface and on the thumbnail both go to onTouch, whichever of the two is
		// on top.
		surfaceContainer.setOnTouchListener(this);
		thumbImageView.setOnTouchListener(this);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.start) {
			// State 3 pauses the engine and then updates the view, and state 5 resumes. State 1
			// (loading) is ignored, so repeated taps do not start playback twice; any other state
			// starts from scratch.
			if (currentState == 3) {
				AppRuntime.pause();
				onPause();
			} else if (currentState == 5) {
				AppRuntime.start();
				onPlaying();
			} else if (currentState != 1) {
				startVideo();
			}
		} else if (id == R.id.fullscreen) {
			// On screen 2 the button leaves through backPress; on any other screen it enters full
			// screen.
			if (currentScreen == 2) {
				backPress();
			} else {
				enterFullScreen();
			}
		}
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		showState();
	}

	@Override
	public void onPause() {
		super.onPause();
		showState();
	}

	@Override
	public void onStop() {
		super.onStop();
		showState();
		UiUtils.getWindow(getContext()).clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onError() {
		super.onError();
		// The engine is released on error before the controls are redrawn.
		AppRuntime.release();
		showState();
	}

	/** A state without progress: the buttons and controls that fit it. */
	private void showState() {
		// The progress loop stops first, since these states have no advancing position to show.
		cancelProgressTimer();
		updatePlayButtons();
		showControls(true);
	}

	@Override
	public void takeState(int state) {
		super.takeState(state);
		updatePlayButtons();
		showControls(true);
		// Every state change shows the controls and arms auto-hide; only states 3 and 5 run the
		// progress loop.
		startAutoHide();
		if (state == 3 || state == 5) {
			startProgressTimer();
		}
	}

	/** The controls briefly show as playback starts. */
	@Override
	public void onStartPlayback() {
		showControls(true);
		startAutoHide();
	}

	public void updatePlayButtons() {
		// The pause icon shows only in state 3; the thumbnail hides in 3 and 5 so the picture
		// shows through.
		startButton.setImageResource(currentState == 3 ? R.drawable.icon_control_pause_on : R.drawable.icon_control_play_on);
		thumbImageView.setVisibility(currentState == 3 || currentState == 5 ? INVISIBLE : VISIBLE);
	}

	/** Shows or hides the controls that fit the state: the bottom bar only while there is media. */
	private void showControls(boolean show) {
		int v = show ? VISIBLE : INVISIBLE;
		boolean media = currentState == 3 || currentState == 5, loading = currentState == 1;
		// The top bar follows show, and the bottom bar shows only with media. The start button
		// hides while loading. Replay, share and version are always hidden. The spinner shows
		// while loading even when show is false.
		onControlVisibility(v, media ? v : INVISIBLE, loading ? INVISIBLE : v, INVISIBLE, INVISIBLE, INVISIBLE, loading ? VISIBLE : INVISIBLE);
	}

	public void onControlVisibility(int controlLayoutTopVisibility, int controlLayoutBottomVisibility, int bottomStartVisibility, int bottomCenterReplayVisibility, int bottomCenterShareVisibility, int appVersionVisibility, int topCenterHandlerVisibility) {
		// Only the top, bottom, start and last arguments are applied; the other three are ignored
		// here.
		setControlViews(controlLayoutTopVisibility, controlLayoutBottomVisibility, bottomStartVisibility, topCenterHandlerVisibility);
	}

	public void onHideControls() {
		setControlViews(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
	}

	private void setControlViews(int top, int bottom, int start, int loading) {
		topContainer.setVisibility(top);
		bottomContainer.setVisibility(bottom);
		startButton.setVisibility(start);
		loadingProgressBar.setVisibility(loading);
		loadingHandler.setVisibility(loading);
		// The thin progress line stands in for the bottom bar while it is hidden.
		bottomProgressBar.setVisibility(bottom != VISIBLE && (currentState == 3 || currentState == 5) ? VISIBLE : INVISIBLE);
	}

	public void toggleControls() {
		// The top bar's visibility decides: if it is hidden, everything is shown; if it is shown,
		// everything is hidden.
		showControls(topContainer.getVisibility() != VISIBLE);
	}

	/** Hides the controls 5 s from now with a DismissControlTask on dismissTimer. */
	public abstract void startAutoHide();

	public void cancelDismissTimer() {
		if (dismissTimer != null) {
			// A cancelled java.util.Timer cannot schedule again, so startAutoHide must build a new
			// Timer after this.
			dismissTimer.cancel();
		}
	}

	/** Hides the controls of a playing player; runs on a Timer thread, so it posts to the view. */
	public class DismissControlTask extends TimerTask {
		@Override
		public void run() {
			post(() -> {
				// Checked again on the UI thread: if playback paused or the controls were hidden
				// in the meantime, nothing changes.
				if (currentState == 3 && topContainer.getVisibility() == VISIBLE) {
					onHideControls();
				}
			});
		}
	}

	public void startProgressTimer() {
		// Removing first keeps a single 300 ms chain, even when this is called again while the
		// loop is running.
		cancelProgressTimer();
		postDelayed(progressTask, 300);
	}

	public void cancelProgressTimer() {
		removeCallbacks(progressTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the posts and timer tasks that would otherwise touch the detached view.
		cancelProgressTimer();
		cancelDismissTimer();
	}

	public void onProgressChanged(int progress, long position, long duration) {
		// During a drag only the bars are frozen; the time texts still update.
		if (!touching) {
			progressBar.setProgress(progress);
			bottomProgressBar.setProgress(progress);
		}
		currentTimeText.setText(UiUtils.formatTime(position));
		totalTimeText.setText(UiUtils.formatTime(duration));
	}

	public long getDuration() {
		// The engine is queried only in states 3 and 5; any other state gives 0.
		return currentState == 3 || currentState == 5 ? AppRuntime.getDuration() : 0;
	}

	public long getCurrentPositionWhenPlaying() {
		return currentState == 3 || currentState == 5 ? AppRuntime.getCurrentPosition() : 0;
	}

	/** User actions: 11 volume changed, 12 seeked, 102 surface tapped. */
	public void onEvent(int type) {
		// Only logs; the type and this view's hash code identify the source.
		Log.d("Player", "event " + type + " [" + hashCode() + "]");
	}

	public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
		// A positive deltaX shows forward arrows and zero or a negative one shows back arrows,
		// followed by seekTime / totalTime.
		showGestureText((deltaX > 0 ? "▶▶ " : "◀◀ ") + seekTime + " / " + totalTime);
	}

	public void showVolumeDialog(float deltaY, int volumePercent) {
		// The percent is clamped to 0..100 for display only, so 130 shows as 100%.
		showGestureText("音量 " + Math.max(0, Math.min(100, volumePercent)) + "%");
	}

	public void showBrightnessDialog(int brightnessPercent) {
		showGestureText("亮度 " + Math.max(0, Math.min(100, brightnessPercent)) + "%");
	}

	private void showGestureText(String text) {
		gestureText.setText(text);
		gestureText.setVisibility(VISIBLE);
	}

	public void dismissProgressDialog() {
		gestureText.setVisibility(GONE);
	}

	public void dismissVolumeDialog() {
		// Seek, volume and brightness share the one gestureText view, so any dismiss hides
		// whichever one is showing.
		dismissProgressDialog();
	}

	public void dismissBrightnessDialog() {
		dismissProgressDialog();
	}
}
