/*
 * Chooses the target screen from the calling activity and starts it with the page position under
 * "start_page_key". When the caller's simple class name is MainActivity, it opens the
 * notifications screen and starts it for a result with request code 107. From any other caller it
 * opens MainActivity with a plain start. The same name check runs in createStarterIntent to pick
 * the class and in changeActivityLifeState to pick the start method, so both decisions agree.
 */
package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.ui.activity.AllNotificationActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

/**
 * Starts {@link AllNotificationActivity} when called from {@link MainActivity}, otherwise {@link MainActivity},
 * with the given page position
 */
public class MainActivityStarter implements ActivityLifeModifier {
    /**
     * The only state, and the sole input to equals and hashCode.
     */
    private int pagePosition;

    public MainActivityStarter(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    private Intent createStarterIntent(Activity activity, ActivityNavigator navigator) {

        // Compares simple names, not classes, so a subclass of MainActivity has its own simple
        // name and takes the else branch.
        if (activity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
            return navigator.createIntent(activity, AllNotificationActivity.class);
        } else {
            return navigator.createIntent(activity, MainActivity.class);
        }
    }

    @Override
    public void changeActivityLifeState(Activity activity, ActivityNavigator navigator) {
        final Intent intent = createStarterIntent(activity, navigator);
        // setFlags replaces every flag already on the intent with FLAG_ACTIVITY_CLEAR_TOP alone.
        // An existing instance of the target in the task is then brought up with the activities
        // above it cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("start_page_key", pagePosition);

        if (activity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
            // The started screen's result comes back to the calling MainActivity with request code
            // 107.
            navigator.startActivityForResultWithIntent(activity, intent, 107);
        } else {
            navigator.startActivityWithIntent(activity, intent);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pagePosition);
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }
    protected MainActivityStarter(Parcel in) {
        this.pagePosition = in.readInt();
    }

    public static final Parcelable.Creator<MainActivityStarter> CREATOR = new Parcelable.Creator<MainActivityStarter>() {
        @Override
        public MainActivityStarter createFromParcel(Parcel source) {
            return new MainActivityStarter(source);
        }

        @Override
        public MainActivityStarter[] newArray(int size) {
            return new MainActivityStarter[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MainActivityStarter)) return false;

        MainActivityStarter that = (MainActivityStarter) obj;

        return getPagePosition() == that.getPagePosition();

    }

    @Override
    public int hashCode() {
        // The position itself is the hash; position 3 hashes to 3.
        return getPagePosition();
    }
}
