/*
 * Control layer of a video player that holds the playback settings another layer pushes in:
 * source, rate, definition, step list and step introduction HTML. It turns taps, panel buttons and
 * surface gestures into listener callbacks. Most setters store the value, redraw the related
 * buttons only when currentScreen is 2, and then call syncToSharedPlayer, which copies the whole
 * state and every listener onto PlayerManager's second-floor player. Lifecycle overrides report
 * string states ("play", "pause", "stop" and so on) through stateListener. Gestures on the surface
 * seek, change volume or change brightness. A double tap toggles playback.
 */
package app.bridge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.symevex.app.MainActivity;
import com.symevex.app.R;
import com.tencent.smtt.sdk.WebView;

import java.util.Timer;

/**
 * 播放器逻辑控制，控制和事件监听逻辑等交互逻辑都写在这里
 */
public class PlayerControlView extends BasePlayerView {
	public WebView webView;
	public String src = "";
	public boolean showNextButton = false;
	public int showDefinitionType = 0;
	public int definition = 0;
	public float rate = 1.0f;
	/**
	 * Starts as an empty map rather than null, so setStep's first comparison has a map to read.
	 * setStep replaces it only after it has reset the old highlight.
	 */
	public ReadableMap step = Arguments.createMap();
	public String stepIntroduce = "";

	/**
	 * Tag prefixes for panel buttons. onClick routes a tagged view by prefix and strips the prefix
	 * to get the index, so tags must be exactly prefix plus decimal number. None of the four
	 * prefixes begins another, so the order of the startsWith checks does not matter.
	 */
	public static String shareTagPrefix = "shareBtn";
	public static String rateTagPrefix = "rateBtn";
	public static String definitionTagPrefix = "definitionBtn";
	public static String stepTagPrefix = "stepBtn";

	/**
	 * Reference width in design units. scaleToScreen maps a design value onto the screen's shorter
	 * side through this width.
	 */
	private final int screenDesignWidth = 750;
	/**
	 * Cached on the first scaleToScreen call and never refreshed, so later rotation or resize does
	 * not change the scale.
	 */
	public DisplayMetrics dm;

	public FrameLayout qualityView;
	public ImageView menuIcon;
	public LinearLayout extraLayout;
	public FrameLayout stepContainer;
	public LinearLayout rightPannelContainer;
	public ScrollView rightStepView;
	public Button pannelStepLink;
	public LinearLayout clarityList;
	public TextView textTitle;
	public View titleDivider;

	public View pannelHideButton;
	public TableLayout rightPannelContainershare;
	public TextView textShareTitle;

	public LinearLayout rightPannelContainerRate;

	public LinearLayout bottomBar;
	public Button backButton;
	public Button nextButton;

	public LinearLayout linearLayoutControl;
	public Button btnPlay;
	public Button btnNext;
	public Button btnStep;
	public Button btnRate;
	public Button btnClarity;
	public TextView hintText;

	public View.OnClickListener onNextListener;

	public PlayerControlView(Context context) {
		super(context);
	}

	@Override
	public void onError(){
		super.onError();
		notifyStateChanged("error");
	}

	@Override
	public void onPause(){
		super.onPause();
		notifyStateChanged("pause");
	}

	/**
	 * Does not call super. It sets state 3 itself, hides the controls (which sends "hide" through
	 * onControlVisibility), and reapplies the stored rate so the runtime speed matches it each
	 * time playback starts.
	 */
	@Override
	public void onPlaying(){
		currentState = 3;
		startProgressTimer();
		onControlVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
		updatePlayButtons();
		startAutoHide();
		setRate(this.rate);
		notifyStateChanged("play");
	}

	@Override
	public void onPrepare(){
		super.onPrepare();
		notifyStateChanged("prepare");
		hideBottomBar();
	}

	/**
	 * Reports "stop" first, then shows the back/next bar only for a player inside a list.
	 */
	@Override
	public void onStop(){
		super.onStop();
		notifyStateChanged("stop");
		//如果在播放列表里面，显示下一个按钮
		if(showNextButton){
			showBottomBar();
		}
	}

	public StateListener stateListener;
	public StateListener controlShowListener;

	/**
	 * Passes the lifecycle strings "error", "pause", "play", "prepare" and "stop" to the listener
	 * when one is set. With no listener the call does nothing.
	 */
	public final void notifyStateChanged(String state) {
		if (stateListener != null) {
			stateListener.onStateChanged(state);
		}
	}

	public final void notifyControlShowState(String state) {
		if (this.controlShowListener != null)
			this.controlShowListener.onStateChanged(state);
	}

	/**
	 * Example: tag "rateBtn3" gives index 3, which indexToRate turns into 1.5. A suffix that is
	 * not a number makes parseInt throw.
	 */
	public final void onRateTagClick(String tag) {
		int rateIndex = Integer.parseInt(tag.substring(rateTagPrefix.length()));
		if(rateClickListener != null) {
			this.rateClickListener.onRateSelected(indexToRate(rateIndex));
		}
	}

	/**
	 * Index 4 maps to "link" and also shows the hint text for five seconds. The panels close, and
	 * the hint shows, only when a share listener is set.
	 */
	public final void onShareTagClick(String tag) {
		int shareIndex = Integer.parseInt(tag.substring(shareTagPrefix.length()));
		if(shareClickListener != null) {
			this.shareClickListener.onShareTargetSelected(indexToShareTarget(shareIndex));
			hidePannels();
			//分享链接后显示提示
			if(shareIndex==4){
				showHintText();
			}
		}
	}

	/**
	 * Step tags encode section*10000+item. Example: "stepBtn20003" decodes to section
	 * 20003/10000=2 and item 20003-20000=3. The decoding holds only while item stays below 10000.
	 */
	public final void onStepTagClick(String tag) {
		int stepIndex = Integer.parseInt(tag.substring(stepTagPrefix.length()));
		int section = stepIndex/10000;
		int item = stepIndex-section*10000;
		if(stepClickListener != null) {
			this.stepClickListener.onStepSelected(section,item);
		}
	}

	public final void onDefinitionTagClick(String tag) {
		int definitionIndex = Integer.parseInt(tag.substring(definitionTagPrefix.length()));
		if(definitionClickListener != null) {
			this.definitionClickListener.onDefinitionClicked(definitionIndex);
		}
	}

	public ChangeDefinitionTypeListener changeDefinitionTypeListener;
	public ChangeTimeListener timeChangeListener;
	public ClickRateListener rateClickListener;
	public ClickShareListener shareClickListener;
	public ClickStepListener stepClickListener;
	public ClickDefinitionListener definitionClickListener;

	private int getThemeColor() {
		return Color.rgb(233, 139, 113);
	}

	@Override
	public void onProgressChanged(int progress, long position, long duration) {
		super.onProgressChanged(progress, position, duration);
		if (timeChangeListener != null) {
			timeChangeListener.onTimeChanged(position, duration);
		}
	}

	@Override
	public void onControlVisibility(int controlLayoutTopVisibility, int controlLayoutBottomVisibility, int bottomStartVisibility, int bottomCenterReplayVisibility, int bottomCenterShareVisibility, int appVersionVisibility, int topCenterHandlerVisibility) {
		super.onControlVisibility(controlLayoutTopVisibility, controlLayoutBottomVisibility, bottomStartVisibility, bottomCenterReplayVisibility, bottomCenterShareVisibility, appVersionVisibility, topCenterHandlerVisibility);
		// Only five of the seven flags are checked. The replay and app-version flags never cause a
		// "show".
		if (controlLayoutTopVisibility != View.VISIBLE && controlLayoutBottomVisibility != View.VISIBLE && bottomStartVisibility != View.VISIBLE && bottomCenterShareVisibility != View.VISIBLE && topCenterHandlerVisibility != View.VISIBLE) {
			notifyControlShowState("hide");
		} else {
			notifyControlShowState("show");
		}
	}

	/**
	 * Builds the overlay once; while qualityView exists, later calls do nothing. Sizes are design
	 * units passed through scaleToScreen. The left 70-wide transparent view reports type 0, and
	 * the right 200-wide view reports the current type. Type 1 uses the narrower 587-wide image
	 * and any other type uses the 640-wide one.
	 */
	public final void addDefinitionOverlay(int showDefinitionType) {
		if (qualityView == null) {
			qualityView = new FrameLayout(getContext());
			FrameLayout.LayoutParams qLayout = new FrameLayout.LayoutParams(scaleToScreen(640), scaleToScreen(70));
			qLayout.gravity = Gravity.BOTTOM;
			qLayout.setMargins(scaleToScreen(30), 0, 0,
					dpToPx(76));
			this.addView(qualityView, qLayout);
			qualityView.setBottom(scaleToScreen(100));
			ImageView qualityTips = new ImageView(getContext());
			qualityTips.setImageResource(
					showDefinitionType == 1 ? R.mipmap.quality_tips_2 : R.mipmap.quality_tips_3);
			qualityView.addView(qualityTips,
					showDefinitionType == 1 ? scaleToScreen(587) : scaleToScreen(640), scaleToScreen(70));
			this.leftOverlayButton = new View(getContext());
			qualityView.addView(leftOverlayButton, scaleToScreen(70), scaleToScreen(70));
			this.leftOverlayButton.setOnClickListener(this);
			FrameLayout.LayoutParams bottomRLayout = new FrameLayout.LayoutParams(scaleToScreen(200), scaleToScreen(70));
			bottomRLayout.gravity = Gravity.RIGHT;

			this.rightOverlayButton = new View(getContext());
			qualityView.addView(rightOverlayButton, bottomRLayout);
			this.rightOverlayButton.setOnClickListener(this);
		}
	}

	/**
	 * Detaches the listeners and clears the button fields so that onClick's identity checks cannot
	 * match views that are no longer shown.
	 */
	public final void removeDefinitionOverlay() {
		if (qualityView != null) {
			this.removeView(qualityView);
			qualityView = null;
		}
		if (rightOverlayButton != null) {
			rightOverlayButton.setOnClickListener(null);
			rightOverlayButton = null;
		}
		if (leftOverlayButton != null) {
			leftOverlayButton.setOnClickListener(null);
			leftOverlayButton = null;
		}
	}

	/**
	 * Each listener setter stores the listener and then mirrors it to the shared player, so a
	 * listener set on the first-floor player also reaches the second-floor one.
	 */
	public void setChangeDefinitionTypeListener(ChangeDefinitionTypeListener listener) {
		this.changeDefinitionTypeListener = listener;
		syncToSharedPlayer();
	}

	public void setChangeTimeListener(ChangeTimeListener listener) {
		this.timeChangeListener = listener;
		syncToSharedPlayer();
	}

	public void setClickDefinitionListener(ClickDefinitionListener listener) {
		this.definitionClickListener = listener;
		syncToSharedPlayer();
	}

	public void setClickRateListener(ClickRateListener listener) {
		this.rateClickListener = listener;
		syncToSharedPlayer();
	}

	public void setClickShareListener(ClickShareListener listener) {
		this.shareClickListener = listener;
		syncToSharedPlayer();
	}

	public void setClickStepListener(ClickStepListener listener) {
		this.stepClickListener = listener;
		syncToSharedPlayer();
	}

	/**
	 * Only indices 0 to 2 have buttons. For any other value every button turns white and
	 * btnClarity keeps its old text. The highlighted button's label is copied onto btnClarity.
	 */
	public void setDefinition(int definition) {
		this.definition = definition;
		if(currentScreen==2) {
			for (int i = 0; i < 3; i++) {
				Button btn = this.findViewWithTag(definitionTagPrefix + i);
				if (i == definition) {
					btn.setTextColor(getThemeColor());
					btnClarity.setText(btn.getText());
				} else {
					btn.setTextColor(Color.WHITE);
				}
			}
		}
		syncToSharedPlayer();
	}

	public void setOnControlShowStateChangeListener(StateListener listener) {
		this.controlShowListener = listener;
		syncToSharedPlayer();
	}

	public void setOnNext(OnClickListener next) {
		this.onNextListener = next;
		syncToSharedPlayer();
	}

	public void setOnStateChangeListener(StateListener listener) {
		this.stateListener = listener;
		syncToSharedPlayer();
	}

	/**
	 * A rate of zero or less is stored but not sent to AppRuntime. An unlisted rate such as 1.75
	 * highlights index 1, because rateToIndex falls back to 1.
	 */
	public void setRate(float rate) {
		this.rate = rate;
		if(rate>0){
			AppRuntime.setSpeed(rate);
		}
		if(currentScreen==2) {
			int rateIndex = rateToIndex(rate);
			for (int i = 0; i < 5; i++) {
				Button btn = this.findViewWithTag(rateTagPrefix + i);
				if (i == rateIndex) {
					btn.setTextColor(getThemeColor());
					btnRate.setText(btn.getText());
				} else {
					btn.setTextColor(Color.WHITE);
				}
			}
		}
		syncToSharedPlayer();
	}

	/**
	 * Returns early on an unchanged type, which also skips the sync. Type 0 only removes the
	 * overlay. Any other type rebuilds it, so the image matches the new type.
	 */
	public void setShowDefinitionType(int type) {
		if (type == showDefinitionType) {
			return;
		}
		this.showDefinitionType = type;
		removeDefinitionOverlay();
		if (type != 0) {
			addDefinitionOverlay(type);
		}
		syncToSharedPlayer();
	}

	public void setShowNextButton(boolean showNextButton) {
		this.showNextButton = showNextButton;
		if(!showNextButton) {
			hideBottomBar();
		}
		if(showNextButton) {
			btnNext.setBackgroundResource(R.drawable.icon_control_next_on);
		}else {
			btnNext.setBackgroundResource(R.drawable.icon_control_next_off);
		}
		syncToSharedPlayer();
	}

	/**
	 * Rebuilds the mode UI from a new DataSource while keeping the current screen mode.
	 */
	public void setSrc(String src) {
		this.src = src;
		onModeChanged(new DataSource(src), currentScreen);
		syncToSharedPlayer();
	}

	/**
	 * Outside mode 2 the new map is only stored and mirrored. In mode 2 the button list is rebuilt
	 * only when the sections array differs; otherwise only the highlight moves. The old current
	 * button is greyed before this.step is overwritten at the end, which is why the assignment
	 * comes last.
	 */
	public void setStep(ReadableMap newStep) {
		if(currentScreen==2){
			if(newStep!=null && newStep.hasKey("sections")) {
				this.btnStep.setVisibility(View.VISIBLE);
				this.btnClarity.setVisibility(View.VISIBLE);
				// 如果参数发生变化
				if(step==null || !step.hasKey("sections") || !step.getArray("sections").equals(newStep.getArray("sections"))) {
					ReadableArray sections = newStep.getArray("sections");
					ScrollView sv = getRightStep();
					sv.removeAllViews();
					LinearLayout stepList = new LinearLayout(this.getContext());
					stepList.setOrientation(LinearLayout.VERTICAL);
					sv.addView(stepList);
					for (int i = 0; i < sections.size(); i++) {
						ReadableMap sectionItem = sections.getMap(i);
						String sectionName = sectionItem.getString("title");
						ReadableArray sectionItems = sectionItem.getArray("items");
						//不要对最开始的分隔
						if(i!=0){
							View dash = new View(getContext());
							dash.setBackgroundColor(Color.parseColor("#33FFFFFF"));
							FrameLayout.LayoutParams dashLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
							dashLayoutParams.setMargins(0, dpToPx(20), 0, 0);
							dash.setLayoutParams(dashLayoutParams);
							stepList.addView(dash);
						}
						TextView sectionView = new TextView(this.getContext());

						sectionView.setTextColor(Color.WHITE);
						sectionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
						sectionView.setText(sectionName);
						int sectionViewPadding = dpToPx(20);
						sectionView.setPadding(sectionViewPadding,sectionViewPadding,sectionViewPadding,0);
						stepList.addView(sectionView);

						for (int j = 0; j < sectionItems.size(); j++) {
							String stepName = sectionItems.getString(j);
							Button button = new Button(this.getContext());
							// Same section*10000+item encoding that onStepTagClick decodes and the
							// highlight code below looks up.
							button.setTag(stepTagPrefix +(i*10000+j));
							button.setBackgroundResource(R.drawable.bg_emitted_message);
							button.setTextColor(Color.parseColor("#CACACA"));
							button.setText(stepName);
							button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
							button.setHeight(dpToPx(40));
							button.setOnClickListener(this);

							FrameLayout.LayoutParams bottomRLayout = new FrameLayout.LayoutParams(dpToPx(180),dpToPx(40));
							int bottomMargin = 0;
							// Extra bottom margin only on the very last item of the last section,
							// so the scroll list ends with space below it.
							if(i==sections.size()-1 && j==sectionItems.size()-1){
								bottomMargin = dpToPx(20);
							}
							bottomRLayout.setMargins(dpToPx(75), dpToPx(15), 0, bottomMargin);
							button.setPadding(dpToPx(10), 0, dpToPx(10), 0);
							button.setLayoutParams(bottomRLayout);
							//hack 方便后面修改当前step的时候不做全量更新
							stepList.addView(button);
						}
					}
				}
				// The button may be missing, for example when the old current points outside the
				// new list, hence the null check.
				if(step!=null && step.hasKey("current")) {
					ReadableMap current = step.getMap("current");
					int stepIndex = current.getInt("section")*10000+current.getInt("item");
					Button btn = this.findViewWithTag(stepTagPrefix +  stepIndex);
					if (btn != null) {
						btn.setTextColor(Color.parseColor("#CACACA"));
					}
				}
				if(newStep.hasKey("current")) {
					ReadableMap current = newStep.getMap("current");
					int stepIndex = current.getInt("section")*10000+current.getInt("item");
					Button btn = this.findViewWithTag(stepTagPrefix +  stepIndex);
					if (btn != null) {
						btn.setTextColor(getThemeColor());
					}
				}
			}else {
				this.btnClarity.setVisibility(View.GONE);
				this.btnStep.setVisibility(View.GONE);
			}
		}
		this.step = newStep;
		syncToSharedPlayer();
	}

	/**
	 * Created lazily inside stepContainer and hidden at first. showStepIntroducePannel makes it
	 * visible, and hidePannels hides it only when it exists.
	 */
	public WebView getStepWebView(){
		if(webView==null){
			webView = new WebView(this.getContext());
			webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			stepContainer.addView(webView);
			webView.setVisibility(View.GONE);
		}
		return webView;
	}

	/**
	 * Also lazy. hidePannels calls it, so closing the panels creates the scroll view if no step
	 * list was built yet.
	 */
	public ScrollView getRightStep(){
		if(rightStepView==null){
			rightStepView = new ScrollView(this.getContext());
			rightStepView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			stepContainer.addView(rightStepView);
			rightStepView.setVisibility(View.GONE);
		}
		return rightStepView;
	}

	/**
	 * The link is shown only in mode 2 with non-empty HTML. Null or empty text hides it.
	 */
	public void setStepIntroduce(String introduce) {
		this.stepIntroduce = introduce;
		if(currentScreen==2 && introduce!=null && !introduce.isEmpty()) {
			pannelStepLink.setVisibility(View.VISIBLE);
		}else{
			pannelStepLink.setVisibility(View.GONE);
		}
		syncToSharedPlayer();
	}

	@Override
	public int getLayoutId() {
		return R.layout.player_view_control;
	}

	@Override
	public void onAttachViews(Context context) {
		super.onAttachViews(context);
		bottomBar = findViewById(R.id.bottomBar);
		backButton = findViewById(R.id.back);
		nextButton = findViewById(R.id.next);
		rightPannelContainer = findViewById(R.id.right_pannel_container);
		pannelHideButton = findViewById(R.id.pannel_hide_button);
		extraLayout = findViewById(R.id.extra_layout);
		stepContainer = findViewById(R.id.step_container);
		textTitle = findViewById(R.id.text_title);
		titleDivider = findViewById(R.id.title_divider);
		clarityList = findViewById(R.id.clarity_list);
		rightPannelContainerRate = findViewById(R.id.right_pannel_container_rate);
		pannelStepLink = findViewById(R.id.pannel_step_link);
		menuIcon = findViewById(R.id.menu_icon);
		rightPannelContainershare = findViewById(R.id.right_pannel_container_share);
		linearLayoutControl = findViewById(R.id.linear_layout_control);

		btnPlay = findViewById(R.id.play_button);
		btnNext = findViewById(R.id.next_button);
		btnStep = findViewById(R.id.step_select_button);
		btnRate = findViewById(R.id.pannel_rate_button);
		btnClarity = findViewById(R.id.pannel_clarity_button);
		hintText = findViewById(R.id.hint_text);
		textShareTitle = findViewById(R.id.text_share_title);

		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		pannelHideButton.setOnClickListener(this);
		pannelStepLink.setOnClickListener(this);
		menuIcon.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnStep.setOnClickListener(this);
		btnRate.setOnClickListener(this);
		btnClarity.setOnClickListener(this);
		// The inflated layout must contain views tagged definitionBtn0–2, rateBtn0–4 and
		// shareBtn0–4. A missing one makes findViewWithTag return null and this loop throw. The
		// share tags sit on LinearLayouts, not Buttons.
		for (int i = 0; i < 3; i++) {
			Button btn = this.findViewWithTag(definitionTagPrefix + i);
			btn.setOnClickListener(this);
		}
		for (int i = 0; i < 5; i++) {
			Button btn = this.findViewWithTag(rateTagPrefix + i);
			btn.setOnClickListener(this);
		}

		for (int i = 0; i < 5; i++) {
			LinearLayout btnLayout = this.findViewWithTag(shareTagPrefix + i);
			btnLayout.setOnClickListener(this);
		}

		pannelStepLink.setTypeface(null, Typeface.BOLD);
		textTitle.setTypeface(null, Typeface.BOLD);
		btnStep.setTypeface(null, Typeface.BOLD);
		btnRate.setTypeface(null, Typeface.BOLD);
		btnClarity.setTypeface(null, Typeface.BOLD);
	}

	public View leftOverlayButton, rightOverlayButton;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		// The overlay views have no id, so they are matched by identity before the id branches.
		if (view == leftOverlayButton) {
			notifyDefinitionTypeChanged(0);
		} else if (view == rightOverlayButton) {
			notifyDefinitionTypeChanged(showDefinitionType);
		} else if (id == R.id.back) {
			this.onClick(this.startButton);
			hideBottomBar();
		} else if (id == R.id.next) {
			if (onNextListener != null) {
				onNextListener.onClick(view);
			}
			hideBottomBar();
		} else if (id == R.id.play_button) {
			this.onClick(this.startButton);
		} else if(id == R.id.next_button){
			if (onNextListener != null && showNextButton) {
				onNextListener.onClick(view);
			}
		} else if(id == R.id.pannel_hide_button){
			this.hidePannels();
		} else if(id == R.id.pannel_clarity_button){
			this.showClarityPannel();
		}else if(id == R.id.pannel_rate_button){
			this.showRatePannel();
		}else if(id == R.id.step_select_button){
			this.showStepPannel();
		}else if(id == R.id.pannel_step_link){
			this.showStepIntroducePannel();
		}else if(id == R.id.menu_icon){
			this.showMenuTable();
		}else{
			Object tagObject = view.getTag();
			// Only String tags are routed. Step buttons built in setStep and the tagged panel
			// views from the layout all end up here.
			if(tagObject!=null && tagObject.getClass() == String.class) {
				String tag = (String) tagObject;
				if (tag.startsWith(rateTagPrefix)) {
					this.onRateTagClick(tag);
				} else if (tag.startsWith(definitionTagPrefix)) {
					this.onDefinitionTagClick(tag);
				} else if (tag.startsWith(shareTagPrefix)) {
					this.onShareTagClick(tag);
				} else if (tag.startsWith(stepTagPrefix)) {
					this.onStepTagClick(tag);
				}
			}
		}
	}

	/**
	 * Restores the title and divider that showMenuTable and showStepPannel hide, so each panel
	 * opens from a known state.
	 */
	public final void hidePannels() {
		this.rightPannelContainer.setVisibility(View.GONE);
		this.clarityList.setVisibility(View.GONE);
		rightPannelContainerRate.setVisibility(View.GONE);
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
		rightPannelContainershare.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		titleDivider.setVisibility(View.VISIBLE);
		getRightStep().setVisibility(View.GONE);
	}

	public final void hideBottomBar() {
		bottomBar.setVisibility(View.INVISIBLE);
	}

	public final void hideHintText(){
		hintText.setVisibility(View.GONE);
	}

	/**
	 * Hides the start button and the loading indicators, so the back/next bar is not drawn over
	 * them.
	 */
	public final void showBottomBar(){
		bottomBar.setVisibility(View.VISIBLE);
		this.startButton.setVisibility(View.INVISIBLE);
		this.loadingProgressBar.setVisibility(View.GONE);
		this.loadingHandler.setVisibility(View.GONE);
	}

	public final void showRightPannel(){
		rightPannelContainer.setVisibility(View.VISIBLE);
	}

	public final void showMenuTable(){
		showRightPannel();
		rightPannelContainershare.setVisibility(View.VISIBLE);
		textTitle.setVisibility(View.GONE);
		titleDivider.setVisibility(View.GONE);
	}

	public final void showClarityPannel(){
		showRightPannel();
		textTitle.setText("清晰度");
		this.clarityList.setVisibility(View.VISIBLE);
	}

	public final void showRatePannel(){
		showRightPannel();
		textTitle.setText("倍速");
		this.rightPannelContainerRate.setVisibility(View.VISIBLE);
	}

	public final void showStepPannel(){
		showRightPannel();
		textTitle.setVisibility(View.GONE);
		titleDivider.setVisibility(View.GONE);
		getRightStep().setVisibility(View.VISIBLE);
	}

	/**
	 * Reloads the stored HTML each time the panel opens, so the latest setStepIntroduce text is
	 * shown.
	 */
	public final void showStepIntroducePannel(){
		showRightPannel();
		textTitle.setText("步骤说明");
		WebView webView = this.getStepWebView();
		webView.setVisibility(View.VISIBLE);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadData(this.stepIntroduce, "text/html; charset=utf-8", "UTF-8");
	}

	/**
	 * Each call posts its own hide task, so the hint disappears 5000 ms after each call.
	 */
	public final void showHintText(){
		this.hintText.setVisibility(View.VISIBLE);
		postDelayed(new HideHintTask(), 5000);
	}

	public final void notifyDefinitionTypeChanged(int definitionType) {
		if (changeDefinitionTypeListener != null) {
			changeDefinitionTypeListener.onDefinitionTypeChanged(definitionType);
		}
	}

	/**
	 * Runs only when this view is PlayerManager's first floor and a distinct second floor exists.
	 * The second floor's setters call this method too, but for that view the first-floor check
	 * fails, so mirroring stops after one level. The thumbnail drawable is shared, not copied, and
	 * only when one is set.
	 */
	public final void syncToSharedPlayer() {
		Player sharedPlayer = PlayerManager.getSecondFloor();
		if (sharedPlayer != null && sharedPlayer != this && this == PlayerManager.getFirstFloor()) {
			PlayerControlView sharedView = (PlayerControlView) sharedPlayer;
			sharedView.setSrc(this.src);
			sharedView.setOnNext(this.onNextListener);
			sharedView.setOnStateChangeListener(this.stateListener);
			sharedView.setOnControlShowStateChangeListener(this.controlShowListener);
			sharedView.setChangeDefinitionTypeListener(this.changeDefinitionTypeListener);
			sharedView.setChangeTimeListener(this.timeChangeListener);

			sharedView.setShowNextButton(this.showNextButton);
			sharedView.setShowDefinitionType(this.showDefinitionType);

			if (thumbImageView.getDrawable() != null) {
				sharedView.thumbImageView.setImageDrawable(thumbImageView.getDrawable());
			}
			sharedView.setDefinition(this.definition);
			sharedView.setRate(this.rate);
			sharedView.setStep(this.step);
			sharedView.setStepIntroduce(this.stepIntroduce);
			sharedView.setClickDefinitionListener(this.definitionClickListener);
			sharedView.setClickRateListener(this.rateClickListener);
			sharedView.setClickStepListener(this.stepClickListener);
			sharedView.setClickShareListener(this.shareClickListener);
		}
	}

	/**
	 * Compares floats exactly, which works for values made by indexToRate. Any other rate maps to
	 * index 1.
	 */
	public final int rateToIndex(float rate) {
		if (rate == 0.5f) {
			return 0;
		} else if (rate == 1.0f) {
			return 1;
		} else if (rate == 1.25f) {
			return 2;
		} else if (rate == 1.5f) {
			return 3;
		} else if (rate == 2.0f) {
			return 4;
		}
		return 1;
	}

	/**
	 * Inverse of rateToIndex. Index 1 and any out-of-range index give 1.0.
	 */
	public final float indexToRate(int rateIndex) {
		switch (rateIndex) {
			case 0: return 0.5f;
			case 2: return 1.25f;
			case 3: return 1.5f;
			case 4: return 2.0f;
			default: return 1.0f;
		}
	}

	/**
	 * Index 0 and any unknown index fall to the default target.
	 */
	public final String indexToShareTarget(int shareIndex) {
		switch (shareIndex) {
			case 1: return "timeline";
			case 2: return "qq";
			case 3: return "sina";
			case 4: return "link";
			default: return "wechat";
		}
	}

	public interface StateListener {
		/**
		 * 播放器状态回调
		 */
		public void onStateChanged(String state);
	}

	public interface ChangeDefinitionTypeListener {
		public void onDefinitionTypeChanged(int show);
	}

	public interface ChangeTimeListener {
		/**
		 * 播放进度改变回调
		 */
		public void onTimeChanged(long time, long total);
	}

	public interface ClickRateListener {
		/**
		 * 点击倍数回调
		 */
		public void onRateSelected(float rate);
	}

	public interface ClickShareListener {
		/**
		 * 点击分享回调
		 */
		public void onShareTargetSelected(String shareTarget);
	}

	public interface ClickStepListener {
		/**
		 * 点击步骤回调
		 */
		public void onStepSelected(int section, int step);
	}

	public interface ClickDefinitionListener {
		/**
		 * 点击分辨率回调
		 */
		public void onDefinitionClicked(int definition);
	}

	/**
	 * Posted by showHintText on the view's queue.
	 */
	public class HideHintTask implements Runnable {
		@Override
		public void run() {
			// Runs on the view's thread about 5 s after showHintText.
			hideHintText();
		}
	}

	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel. Example: 76 dp at density 2.625
	 * gives 199.5 + 0.5 = 200 px.
	 */
	public int dpToPx(float dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public void adjustLayoutSizes(){
		//非全屏时按屏幕尺寸缩放控制栏
		if(currentScreen!=2) {
			// The sizes derive from the design width: 750/6.5625 truncates to 114 and 750/8.4628
			// to 88. Both are then scaled like other design values.
			topContainer.getLayoutParams().height = scaleToScreen((int) (screenDesignWidth / 6.5625));
			linearLayoutControl.getLayoutParams().height = scaleToScreen((int) (screenDesignWidth / 8.4628));
			btnPlay.getLayoutParams().width = scaleToScreen((int) 38.57143f);
			btnPlay.getLayoutParams().height = scaleToScreen((int) 38.57143f);
			//进入全屏按钮
			fullscreenButton.getLayoutParams().width = scaleToScreen(75);
			fullscreenButton.setPadding(scaleToScreen(20),0,scaleToScreen(20),0);
		}
	}

	/**
	 * Uses the shorter screen side so scaling matches in either orientation. Example: a 1080-wide
	 * short side turns 70 into 70*1080/750 = 100 after integer truncation. The first call needs
	 * MainActivity.getInstance() to return an activity.
	 */
	public final int scaleToScreen(int designValue) {
		if(dm==null) {
			dm = new DisplayMetrics();
			MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		int shortWidth = dm.widthPixels>=dm.heightPixels?dm.heightPixels:dm.widthPixels;
		return designValue * shortWidth / screenDesignWidth;
	}

	@Override
	public void startVideo() {
		if (this.currentScreen == 2) {
				initTextureView();
				addTextureView();
				((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(Player.onAudioFocusChangeListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				//手机不会熄屏
				UiUtils.findActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				AppRuntime.setDataSource(dataSource);
				AppRuntime.instance().positionInList = positionInList;
				onPrepare();
		} else {
			super.startVideo();
		}
	}

	@Override
	public void onStartPlayback() {
		// 不执行父类逻辑
	}

	@Override
	public void onModeChanged(DataSource dataSource, int mode) {
		super.onModeChanged(dataSource, mode);
		// Only mode 2 shows these controls. Other modes leave them as they were.
		if(mode == 2){
			btnRate.setVisibility(View.VISIBLE);
			btnClarity.setVisibility(View.VISIBLE);
			tinyBackImageView.setVisibility(View.GONE);
			menuIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTerminate(){
		// In mode 2 the view goes through onStop, so listeners hear "stop" and the next bar can
		// appear, instead of the parent's teardown.
		if (currentScreen == 2){
			onStop();
		}else{
			super.onTerminate();
		}
	}

	@Override
	public void onSyncState(){
		super.onSyncState();
		syncToSharedPlayer();
	}

	@Override
	public void onHideControls() {
		super.onHideControls();
		notifyControlShowState("hide");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		// On lift, the tap is counted before auto-hide restarts. A second tap within 250 ms makes
		// tapCount 2 and toggles playback. The flags read here were set during this gesture's
		// moves and are reset only on the next ACTION_DOWN.
		if (id == R.id.surfaceContainer) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				countTap();
				//双击切换播放/暂停
				if(tapCount==2){
					onClick(startButton);
				}
				startAutoHide();
				if(changePosition) {
					long dur = getDuration();
					// Example: a seek to 30000 of a 120000 duration gives progress 25. A zero
					// duration is replaced by 1 to avoid dividing by zero.
					int progress = (int) (seekTimePosition * 100 / (dur == 0 ? 1 : dur));
					this.bottomProgressBar.setProgress(progress);
				}
				if (!changePosition && !changeVolume) {
					onEvent(102);
					toggleControls();
				}
			}
		}else {
			// Holding the thumb cancels the control auto-hide, and lifting it restarts the timer.
			if (id == R.id.thumb) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						cancelDismissTimer();
						break;
					case MotionEvent.ACTION_UP:
						startAutoHide();
						break;
					default:
						break;
				}
			}
		}
		float x = event.getX();
		float y = event.getY();
		if (id == R.id.surfaceContainer) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touching = true;
					downX = x;
					downY = y;
					changeVolume = false;
					changePosition = false;
					changeBrightness = false;
					break;
				case MotionEvent.ACTION_MOVE:
					float deltaX = x - downX;
					float deltaY = y - downY;
					float absDeltaX = Math.abs(deltaX);
					float absDeltaY = Math.abs(deltaY);
					// The gesture kind is fixed once a move passes 80 px and stays fixed until the
					// next ACTION_DOWN. A horizontal move seeks, except in state 7. A vertical
					// move controls brightness on the left half of the screen and volume on the
					// right half.
					if (!changePosition && !changeVolume && !changeBrightness) {
						if (absDeltaX > 80 || absDeltaY > 80) {
							cancelProgressTimer();
							if (absDeltaX >= 80) {
								if (currentState != 7) {
									changePosition = true;
									gestureDownPosition = getCurrentPositionWhenPlaying();
								}
							} else {
								//left vertical
								if (downX < screenWidth * 0.5f) {
									changeBrightness = true;
									gestureDownBrightness = BrightnessUtils.getBrightness(MainActivity.getInstance());
								} else { //right vertical
									changeVolume = true;
									gestureDownVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
								}
							}
						}
					}
					if (changePosition) {
						long totalTimeDuration = getDuration();
						// A full screen-width drag moves by the whole duration. Example: width
						// 1080, duration 600000 and deltaX 108 give +60000. Only the upper end is
						// clamped.
						seekTimePosition = (int) (gestureDownPosition + deltaX * totalTimeDuration / screenWidth);
						if (seekTimePosition > totalTimeDuration) {
							seekTimePosition = totalTimeDuration;
						}
						String seekTime = UiUtils.formatTime(seekTimePosition);
						String totalTime = UiUtils.formatTime(totalTimeDuration);
						showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
					}
					if (changeVolume) {
						// The sign is flipped so an upward swipe raises the value. The factor 3
						// means a swipe over one third of the screen height spans the full range.
						// Example: max 15, height 1920 and a 640 px upward swipe give +15.
						deltaY = -deltaY;
						int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int deltaV = (int) (max * deltaY * 3 / screenHeight);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, gestureDownVolume + deltaV, 0);
						int volumePercent = (int) (gestureDownVolume * 100 / max + (deltaY * 3 * 100 / screenHeight));
						showVolumeDialog(-deltaY, volumePercent);
					}
					if (changeBrightness) {
						deltaY = -deltaY;
						int deltaV = (int) (255 * deltaY * 3 / screenHeight);//之所以*3,是降低灵敏度
						WindowManager.LayoutParams params = UiUtils.getWindow(getContext()).getAttributes();
						// Keeps window brightness within 0.01 to 1, then stores it back on a 0–255
						// scale.
						if (((gestureDownBrightness + deltaV) / 255) >= 1) {
							params.screenBrightness = 1;
						} else if (((gestureDownBrightness + deltaV) / 255) <= 0) {
							params.screenBrightness = 0.01f;
						} else {
							params.screenBrightness = (gestureDownBrightness + deltaV) / 255;
						}
						BrightnessUtils.setBrightness(MainActivity.getInstance(), (int) (params.screenBrightness * 255));
						//dialog中显示百分比
						int brightnessPercent = (int) (gestureDownBrightness * 100 / 255 + (deltaY * 3 * 100 / screenHeight));
						showBrightnessDialog(brightnessPercent);
					}
					break;
				case MotionEvent.ACTION_UP:
					touching = false;
					dismissProgressDialog();
					dismissVolumeDialog();
					dismissBrightnessDialog();
					if (changePosition) {
						onEvent(12);
						AppRuntime.seekTo(seekTimePosition);
						long duration = getDuration();
						int progress = (int) (seekTimePosition * 100 / (duration == 0 ? 1 : duration));
						progressBar.setProgress(progress);
						onHideControls();
					}
					if (changeVolume) {
						onEvent(11);
					}
					// Restarts the progress timer that the gesture stopped once it passed the
					// threshold. It runs on every lift from the surface.
					startProgressTimer();
					break;
			}
		}
		// Returning false leaves the event for other handlers as well.
		return false;
	}

	@Override
	public void updatePlayButtons() {
		super.updatePlayButtons();
		// State 3 is the one onPlaying sets, so the pause icon appears only while playing. The
		// layout sizes are reapplied on every refresh.
		if(currentState==3) {
			btnPlay.setBackgroundResource(R.drawable.icon_control_pause_on);
		}else{
			btnPlay.setBackgroundResource(R.drawable.icon_control_play_on);
		}
		if(currentState==3){
			startButton.setVisibility(View.INVISIBLE);
		}
		adjustLayoutSizes();
	}

	@Override
	public void startAutoHide() {
		// The earlier timer is cancelled first, so only one hide is pending, and it fires 5000 ms
		// after the latest call.
		cancelDismissTimer();
		dismissTimer = new Timer();
		dismissTask = new DismissControlTask();
		dismissTimer.schedule(dismissTask, 5000);
	}

	/**
	 * Clears the tap count after the window opened by the first tap, so taps further apart never
	 * count as a double tap.
	 */
	public class ResetTapTask implements Runnable {
		@Override
		public void run() {
			// Runs on the view's thread, so tapCount and resetTask are changed only there.
			resetTask = null;
			tapCount =  0;
		}
	}

	public int tapCount = 0;
	public ResetTapTask resetTask = null;

	/**
	 * Only the first tap of a burst posts the reset. Later taps within 250 ms raise the count, so
	 * a third quick tap reaches 3 and does not toggle.
	 */
	public void countTap() {
		this.tapCount++;
		if (this.resetTask == null) {
			this.resetTask = new ResetTapTask();
			postDelayed(this.resetTask, 250);
		}
	}
}
