package com.quamera.betalingsservice.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;
import com.quamera.betalingsservice.ui.activity.WebViewContainerActivity;

/**
 * Routes activity starts and finishes through one injectable object, so callers never build
 * intents or call these methods themselves.
 */
public class ActivityNavigator {

	public static final String STARTER_EVENT = "starterEvent";

	@Inject
	public ActivityNavigator() {
	}

	public Intent createIntent(Context context, Class<? extends Activity> clazz) {
		return new Intent(context, clazz);
	}

	/**
	 * @param activity {@link Activity} current activity
	 * @param result   integer value that is passed to previous activity
	 */
	public void finishWithResult(Activity activity, int result) {
		// With null data, the previous activity receives the result code without an Intent.
		finishWithResultData(activity, result, null);
	}

	public void finishWithResultData(Activity activity, int result, Intent data) {
		// The result is set before finish, so the previous activity receives it.
		activity.setResult(result, data);
		activity.finish();
	}

	public void startNewActivity(Activity startFrom, Class<? extends Activity> clazz) {
		// The intent is built with the application context, but it is started from the activity,
		// so no new-task flag is needed.
		Intent i = createIntent(startFrom.getApplicationContext(), clazz);
		startActivityWithIntent(startFrom, i);
	}

	public void startActivityWithSignUpFlag(Activity startFrom, Class<? extends Activity> clazz, Intent intent) {
		Intent i = createIntent(startFrom.getApplicationContext(), clazz);
		Bundle b = new Bundle();
		// Only "comesFromSignUp" is copied from the given intent, and it defaults to false when
		// absent. The given intent must not be null.
		b.putBoolean("comesFromSignUp", intent.getBooleanExtra("comesFromSignUp", false));
		i.putExtras(b);
		startActivityWithIntent(startFrom, i);
	}

	/**
	 * Launches an Activity and expects a result
	 *
	 * @param startFrom   {@link Activity} that is responsible for launching the new Activity.
	 * @param intent      {@link Intent} to be launched.
	 * @param requestCode requestCode for launching the activity.
	 */
	public void startActivityForResultWithIntent(Activity startFrom, Intent intent, int requestCode) {
		startFrom.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts an activity of a given class for a result from the second activity.
	 *
	 * @param fromActivity activity that starts the new one
	 * @param toActivity   class of the activity that should be started
	 * @param requestID    id of the request
	 */
	public void startActivityClassForResult(Activity fromActivity, Class<? extends Activity> toActivity, int requestID) {
		Intent i = createIntent(fromActivity.getApplicationContext(), toActivity);
		startActivityForResultWithIntent(fromActivity, i, requestID);
	}

	/**
	 * Launches a new Activity starting from provided activity.
	 *
	 * @param from {@link Activity}.
	 * @param to   {@link Intent}.
	 */
	public void startActivityWithIntent(Activity from, Intent to) {
		from.startActivity(to);
	}

	public void applyLifeModifier(ActivityLifeModifier modifier, Activity baseActivity) {
		// A null modifier makes this a no-op.
		if (modifier == null) return;

		modifier.changeActivityLifeState(baseActivity, this);
	}

	public void navigateWithModifier(ActivityLifeModifier modifier, Activity baseActivity, Class<? extends Activity> destination) {
		// With a modifier, the destination is ignored and the modifier decides what happens to the
		// activity.
		if (modifier == null) {
			startNewActivity(baseActivity, destination);
		}
		else {
			modifier.changeActivityLifeState(baseActivity, this);
		}
	}

	public void navigateWithModifierAndIntent(ActivityLifeModifier modifier, Activity baseActivity, Class<? extends Activity> destination, Intent intent) {
		// As above, but when no modifier is given the sign-up flag is carried over to the
		// destination.
		if (modifier == null) {
			startActivityWithSignUpFlag(baseActivity, destination, intent);
		}
		else {
			modifier.changeActivityLifeState(baseActivity, this);
		}
	}

	public void startActivityNewTask(Activity baseActivity, Intent intent) {
		// setFlags replaces any flags already on the intent. NEW_TASK with CLEAR_TASK clears the
		// existing task before the activity starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivityWithIntent(baseActivity, intent);
	}

	public void openUrlWithConfiguration(Activity baseActivity, String url, Parcelable configuration){
		// This is an implicit view intent, so the configuration extra only takes effect in an
		// activity that resolves the URL and reads that key. If no activity handles the URL,
		// startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.putExtra(WebViewContainerActivity.CONFIGURATION, configuration);
		startActivityWithIntent(baseActivity, intent);
	}
}
