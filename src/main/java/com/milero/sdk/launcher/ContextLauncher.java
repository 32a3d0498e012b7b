/*
 * Starts an Activity for an Intent from a plain Context, with a result when the Context is an
 * Activity.
 */
package com.milero.sdk.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ContextLauncher extends Launcher {
    public Context context;

    public ContextLauncher(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void launch(Intent intent, int requestCode) {
        // Only an Activity can receive a result, so requestCode reaches its onActivityResult.
        // Other contexts need NEW_TASK to start an activity, and the code is dropped.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
