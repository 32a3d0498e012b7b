// Stand-in for support-v4 android.support.v4.app.ActivityCompat, over android.app.Activity.
package android.support.v4.app;

import android.app.Activity;

/**
 * Permission request forwarded to the framework activity.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // This stub always calls the API 23 method; support-v4 instead answers older devices
        // itself through the activity's result callback.
        activity.requestPermissions(permissions, requestCode);
    }
}
