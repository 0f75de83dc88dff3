/*
 * Small helpers for player views: finding the hosting activity and its window from a possibly
 * wrapped context, and formatting play times.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

import java.util.Locale;

public class UiUtils {
	/** The activity a view's context belongs to, or null. */
	public static Activity findActivity(Context context) {
		// Unwraps ContextWrapper layers one by one until an Activity is reached or the chain ends.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) context;
	}

	public static Window getWindow(Context context) {
		return findActivity(context).getWindow();
	}

	/** Milliseconds as mm:ss, or h:mm:ss from one hour; negative times show as 00:00. */
	public static String formatTime(long millis) {
		long s = Math.max(millis, 0) / 1000;
		// For example, 3725000 ms is 3725 s, giving "1:02:05", while 65000 ms gives "01:05".
		// Locale.US keeps the digits ASCII.
		return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
				: String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
