package compat;

import android.app.Activity;

public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** Ends the activity. */
    public static void release(Activity activity) {
        activity.finish();
    }
}
