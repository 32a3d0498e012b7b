// Stand-in for the DToast toast library (com.dovar.dtoast), written from the app's callers.
package com.dovar.dtoast;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast over android.widget.Toast: text, gravity and offsets are applied to a framework text toast.
 */
public class DToast {
    private final Context context;
    private CharSequence text = "";
    private int gravity;
    private int xOffset;
    private int yOffset;
    private boolean hasGravity;
    private int duration = 2000;

    private DToast(Context context) {
        this.context = context;
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    /**
     * viewId names the text view of the toast layout; the framework text toast has a single one.
     */
    public DToast setText(int viewId, String text) {
        this.text = text;
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.hasGravity = true;
        return this;
    }

    /** How long the toast stays, in milliseconds; the framework toast has a short and a long length. */
    public DToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        // DToast keeps the exact duration; here more than 2000 ms gives long, anything else short.
        Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (hasGravity) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
