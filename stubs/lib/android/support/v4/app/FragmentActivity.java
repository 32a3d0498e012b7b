// Stand-in for support-v4 android.support.v4.app.FragmentActivity, over the framework android.app.Activity.
package android.support.v4.app;

import android.app.Activity;

/**
 * Support activity mapped onto the framework activity (fragments go through getFragmentManager).
 */
public class FragmentActivity extends Activity {
}
