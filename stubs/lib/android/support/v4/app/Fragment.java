// Stand-in for support-v4 android.support.v4.app.Fragment, over the framework android.app.Fragment.
package android.support.v4.app;

/**
 * Support fragment mapped onto the framework fragment.
 */
public class Fragment extends android.app.Fragment {
}
