// Stand-in for support-v4 android.support.v4.app.DialogFragment, over the framework android.app.DialogFragment.
package android.support.v4.app;

/**
 * Support dialog fragment mapped onto the framework dialog fragment.
 */
public class DialogFragment extends android.app.DialogFragment {
}
