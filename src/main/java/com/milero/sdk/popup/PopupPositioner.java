package com.milero.sdk.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

import com.milero.sdk.util.SystemUtils;

import java.util.List;

/**
 * Computes popup positions on screen so that the popup
 * avoids the given anchor rectangles.
 */
public class PopupPositioner {

    static {
        com.milero.sdk.common.Initializer.ensureInitialized();
    }

    public static int getScreenWidth(Context context) {
        // The context must be an Activity or this cast throws.
        return SystemUtils.getApplicationWidth((Activity) context);
    }

    /**
     * Get computed y position of dialog according to rules
     *
     * @param context         current activity.
     * @param originPopupParams Origin popup window layout params.
     * @return The y position.
     */
    public static int computeY(Context context, WindowManager.LayoutParams originPopupParams, AnchorInfo anchorInfo) {
        // No anchor info, or no anchor on the popup's side, leaves the original y unchanged.
        if (anchorInfo == null) {
            return originPopupParams.y;
        }

        Rect anchorRect = computeAnchorRect(context, anchorInfo, originPopupParams);
        if (anchorRect == null) {
            return originPopupParams.y;
        }
        int gap = anchorInfo.getGap(); // gap between popup and anchor

        int safeHeight = SystemUtils.getApplicationHeight((Activity) context);
        int safeTop = 0, safeBottom = safeHeight;

        int anchorTop = anchorRect.top;
        int anchorBottom = anchorRect.bottom;
        int startY = originPopupParams.y;

        if (anchorTop <= safeTop) {
            // anchor touches the top edge: move the popup below it
            if (startY <= anchorBottom) {
                return anchorBottom;
            }
        } else if (anchorBottom >= safeBottom) {
            if (startY >= anchorTop) {
                return anchorTop - gap;
            }
        } else {
            // anchor bottom is not on safe bottom
            // if popup origin rect overlaps anchor rect then move it above or below
            if (startY + gap >= anchorTop && // try to avoid to be too close
                    startY <= anchorBottom) {
                // In the upper half the popup goes above the anchor when there is room for the
                // gap; in the lower half it goes above only when the anchor reaches the bottom
                // edge, otherwise below at anchorBottom.
                if (startY <= (safeBottom / 2) ?
                        anchorTop > gap : anchorBottom >= safeBottom) {
                    // For origin 300 on a 1000 high screen: 300 <= 500, so with anchorTop 400 and
                    // gap 20, 400 > 20 holds and the popup moves up to 380.
                    return anchorTop - gap;
                }
                return anchorBottom;
            }
        }
        return startY;
    }

    public static Rect computeAnchorRect(Context context, AnchorInfo anchorInfo,
                                          WindowManager.LayoutParams originPopupParams) {
        int originX = originPopupParams.x;
        Rect anchorRect = null;

        // Returns null when the gap on the popup's half is not positive or there are no rects.
        if ((isLeftHalf(context, originX) && anchorInfo.getLeftGap() <= 0)
                || (!isLeftHalf(context, originX) && anchorInfo.getRightGap() <= 0)
                || !(anchorInfo.getRects() != null && anchorInfo.getRects().size() > 0)) {
            return null;
        }

        // The last matching rect wins: on the left half a rect with left <= 0, otherwise one with
        // left >= 0.
        for (Rect rect : anchorInfo.getRects()) {

            if (isLeftHalf(context, originX) && rect.left <= 0) {
                anchorRect = rect;
            } else if (!isLeftHalf(context, originX) && rect.left >= 0) {
                anchorRect = rect;
            }

        }

        return anchorRect;
    }

    /**
     * For a 1080 wide screen, x below 540 is the left half.
     */
    public static boolean isLeftHalf(Context context, int x) {
        return x < getScreenWidth(context) / 2;
    }

    public static class AnchorInfo {
        public int leftGap;
        public int rightGap;
        public List<Rect> rects; // anchor rects
        public int gap;        // gap between anchor and dialog

        public AnchorInfo(List<Rect> rects, int gap, int leftGap, int rightGap) {
            this.rects = rects;
            this.gap = gap;
            this.leftGap = leftGap;
            this.rightGap = rightGap;
        }

        public int getLeftGap() {
            return leftGap;
        }

        public List<Rect> getRects() {
            return rects;
        }

        public int getRightGap() {
            return rightGap;
        }

        public int getGap() {
            return gap;
        }
    }
}
