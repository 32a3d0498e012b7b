/*
 * Lets callers start an Intent without knowing which Context starts it.
 */
package com.milero.sdk.launcher;

import android.content.Context;
import android.content.Intent;

public abstract class Launcher {
    public abstract Context getContext();

    public abstract void launch(Intent intent, int requestCode);
}
