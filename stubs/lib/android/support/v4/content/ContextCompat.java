// Stand-in for support-v4 android.support.v4.content.ContextCompat, over android.content.Context.
package android.support.v4.content;

import android.content.Context;

/**
 * Permission check forwarded to the framework context.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // This stub needs API 23; support-v4 instead calls checkPermission with this process's pid
        // and uid on every level.
        return context.checkSelfPermission(permission);
    }
}
