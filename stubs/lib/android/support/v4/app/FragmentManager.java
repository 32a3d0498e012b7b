// Stand-in for support-v4 android.support.v4.app.FragmentManager, over the framework android.app.FragmentManager.
package android.support.v4.app;

/**
 * Support fragment manager type mapped onto the framework fragment manager.
 */
public abstract class FragmentManager extends android.app.FragmentManager {
}
