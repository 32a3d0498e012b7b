/*
 * Wraps an inflated text-and-underline layout in a FrameLayout and configures it from XML
 * attributes. The constructor first inflates the layout and keeps the text view and line view,
 * then reads five attributes whose ids are looked up by name at runtime. Text, color and size go
 * to the text view, and color, height and top margin go to the line. A value of 0 for color, size,
 * line size or line padding counts as not given and leaves the layout's own setting in place.
 */
package com.milero.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SystemUtils;

/**
 * 带下划线属性的文本组件
 */
public class TextViewWithLine extends FrameLayout {

    public TextView contentTextView;
    public View lineView;

    public TextViewWithLine(Context context) {
        this(context, null);
    }

    public TextViewWithLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initAttrs writes to contentTextView and lineView.
        initView();
        initAttrs(context, attrs);
    }

    public final void initView() {
        // The layout and its ids are found by name through ResourceUtil. The layout is inflated
        // without a parent and then added as this frame's child.
        View view = LayoutInflater.from(getContext())
                .inflate(ResourceUtil.getLayoutId(getContext(), "ppa_text_view"), null);
        contentTextView = view.findViewById(ResourceUtil.getId(getContext(), "tv_content"));
        lineView = view.findViewById(ResourceUtil.getId(getContext(), "v_line"));
        addView(view);
    }

    /**
     * Only non-zero values overwrite the line's params, so 0 keeps the height and top margin from
     * the layout. The cast requires the line view's parent to be a LinearLayout.
     */
    public final void applyLineLayout(int lineSize, int linePaddingTop) {
        if (lineSize != 0 || linePaddingTop != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineView.getLayoutParams();
            if (lineSize != 0) {
                params.height = lineSize;
            }
            if (linePaddingTop != 0) {
                params.topMargin = linePaddingTop;
            }
            lineView.setLayoutParams(params);
        }
    }

    public final void initAttrs(Context context, AttributeSet attributeSet) {
        // Each call passes one name and gets back a one-entry id array.
        int[] textAttr = getAttrIds("text");
        int[] textColorAttr = getAttrIds("textColor");
        int[] textSizeAttr = getAttrIds("textSize");
        int[] lineSizeAttr = getAttrIds("lineSize");
        int[] linePaddingTopAttr = getAttrIds("linePaddingTop");

        // Each attribute is resolved through its own one-entry array and its own TypedArray, so
        // each value sits at index 0.
        TypedArray textArray = context.obtainStyledAttributes(attributeSet, textAttr);
        TypedArray textColorArray = context.obtainStyledAttributes(attributeSet, textColorAttr);
        TypedArray textSizeArray = context.obtainStyledAttributes(attributeSet, textSizeAttr);
        TypedArray lineSizeArray = context.obtainStyledAttributes(attributeSet, lineSizeAttr);
        TypedArray linePaddingTopArray = context.obtainStyledAttributes(attributeSet, linePaddingTopAttr);

        String text = textArray.getString(0);
        // The default 0 also serves as the not-set marker checked below, so a fully transparent
        // color cannot be applied.
        int textColor = textColorArray.getColor(0, 0);
        // getDimensionPixelOffset truncates the pixel value, so 10.5 px becomes 10.
        int textSize = textSizeArray.getDimensionPixelOffset(0, 0);
        int lineSizeValue = lineSizeArray.getDimensionPixelOffset(0, 0);
        int linePaddingTopValue = linePaddingTopArray.getDimensionPixelOffset(0, 0);

        // The values were copied out above, so the arrays can be recycled before the values are
        // applied.
        textColorArray.recycle();
        textArray.recycle();
        textSizeArray.recycle();
        lineSizeArray.recycle();
        linePaddingTopArray.recycle();

        if (textSize != 0) {
            // The pixel size is converted back to dp and passed to setTextSize(float), which reads
            // the number in scaled-pixel units.
            contentTextView.setTextSize(SystemUtils.px2dp(context, textSize));
        }
        if (textColor != 0) {
            // One color drives both the text and the underline.
            contentTextView.setTextColor(textColor);
            lineView.setBackgroundColor(textColor);
        }
        // This runs even when the attribute is absent; a null text shows as empty.
        contentTextView.setText(text);
        applyLineLayout(lineSizeValue, linePaddingTopValue);
    }

    /**
     * Resolves each attribute name to its id through ResourceUtil, keeping the input order.
     */
    public final int[] getAttrIds(String... attrs) {
        int[] ids = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            ids[i] = ResourceUtil.getAttr(getContext(), attrs[i]);
        }
        return ids;
    }
}
